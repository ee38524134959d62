/*
 * Flattens a MediaWithResources into its media, its resources and optional download info, which is
 * null by default; getResource returns the first resource of the type asked for.
 */
package com.coloros.relax.bean

import com.coloros.basic.result.DownloadInfo

data class MediaWithResourcesAndDownloadInfo(
    val media: Media,
    val resources: List<MediaResource>,
    val downloadInfo: DownloadInfo<String>? = null
) {
    constructor(
        media: MediaWithResources,
        downloadInfo: DownloadInfo<String>? = null
    ) : this(media.media, media.resources, downloadInfo)

    fun getResource(type: MediaResource.Type): MediaResource? {
        return resources.firstOrNull { it.type == type }
    }
}
