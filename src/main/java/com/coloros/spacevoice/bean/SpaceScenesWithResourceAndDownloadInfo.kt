/*
 * Pairs a scene's data with its optional download info, which is null by default.
 */
package com.coloros.spacevoice.bean

import com.coloros.basic.result.DownloadInfo

data class SpaceScenesWithResourceAndDownloadInfo(
    val spaceScenesWithResource: SpaceScenesWithResource,
    val downloadInfo: DownloadInfo<String>? = null
)
