package com.coloros.map.bean

import com.coloros.basic.result.DownloadInfo

/**
 * city with resource and download info
 */
data class CityWithResourceAndDownloadInfo(
    val cityWithResource: CityWithResource,
    val downloadInfo: DownloadInfo<String>? = null
)
