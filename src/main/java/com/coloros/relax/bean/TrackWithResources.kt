/*
 * Pairs a track with its resources and finds a resource by type.
 */
package com.coloros.relax.bean

data class TrackWithResources(
    val track: Track,
    val resources: List<TrackResource>
) {
    /**
     * 该函数用来获取该歌曲对应的特定类型的资源信息
     * {@param type} 特定的资源查询类型
     * {@return}
     *   该歌曲中第一个指定类型的资源信息
     *   该歌曲的指定类型的资源信息为空，则返回null
     */
    fun getResource(type: TrackResource.Type): TrackResource? {
        // List order decides: with duplicate types the first match wins, and an empty list returns
        // null.
        for (resource in resources) {
            if (resource.type == type) {
                return resource
            }
        }
        return null
    }
}
