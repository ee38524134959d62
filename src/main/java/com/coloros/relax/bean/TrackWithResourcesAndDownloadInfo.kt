/*
 * Bundles a track, its resources and optional download info, and finds a resource by type.
 */
package com.coloros.relax.bean

import com.coloros.basic.result.DownloadInfo

data class TrackWithResourcesAndDownloadInfo(
    val track: Track,
    val resources: List<TrackResource>,
    val downloadInfo: DownloadInfo<String>?
) {
    /**
     * Copies the track and resources from a TrackWithResources; download info is null when not
     * passed.
     */
    constructor(track: TrackWithResources, downloadInfo: DownloadInfo<String>? = null) : this(
        track.track, track.resources, downloadInfo
    )

    /**
     * 该函数用来获取该歌曲对应的特定类型的资源信息
     * {@param type} 特定的资源查询类型
     * {@return}
     *   该歌曲中第一个指定类型的资源信息
     *   该歌曲的指定类型的资源信息为空，则返回null
     */
    fun getResource(type: TrackResource.Type): TrackResource? {
        // The first match in list order is returned.
        for (resource in resources) {
            if (resource.type == type) {
                return resource
            }
        }
        return null
    }
}
