/*
 * Turns remote scene children into scene-with-resource objects and drops any child whose
 * conversion returns null.
 */
package com.coloros.spacevoice.bean

import log.LogUtil

/**
 * 空间音乐特性数据
 *
 * @param children 音乐场景数据列表
 */
data class SpaceVoiceFeature(
    val children: List<SpaceVoiceRemoteData>?,
    val aid: String?
) {
    /**
     * 获取音乐场景资源列表
     *
     * @return 音乐场景资源列表
     */
    fun toSpaceScenesWithResourceList(): List<SpaceScenesWithResource> {
        return children?.let {
            mutableListOf<SpaceScenesWithResource>().apply {
                it.forEach { data ->
                    data.toSpaceScenesWithResource()?.let { spaceScenes -> add(spaceScenes) }
                }
            }
        } ?: run {
            // A null children list is logged at debug level and gives an empty list instead of
            // null.
            LogUtil.d("SpaceRemoteResponse", "Receive media data with null value at children")
            emptyList()
        }
    }
}
