/*
 * Holds one spatial-music scene and builds copies whose id gains or loses a suffix while every
 * other field stays the same. Each copy gets the same resourceTaskIds map instance, not a new one.
 */
package com.coloros.spacevoice.bean

import java.util.concurrent.ConcurrentHashMap

/**
 * 空间音乐场景数据对象
 *
 * @property id 场景ID
 * @property version 场景版本标志
 * @property scenesTitle 场景名称
 * @property scenesDesc 场景描述
 * @property localPath  场景本地存储路径
 * @property downloadStatus 场景音乐下载状态
 * @property resourceTaskIds 场景下载任务ID
 */
data class SpaceScenes(
    val id: String,
    val version: String,
    val scenesTitle: String,
    val scenesDesc: String,
    val localPath: String?,
    val downloadStatus: Int,
    var resourceTaskIds: ConcurrentHashMap<String, Long>?
) {
    /** 在ID后追加 attachId */
    fun toChangeId(attachId: String): SpaceScenes {
        return SpaceScenes(
            id + attachId,
            version,
            scenesTitle,
            scenesDesc,
            localPath,
            downloadStatus,
            resourceTaskIds
        )
    }

    /** 去掉ID中 reduceId 及其后的部分 */
    fun toReduceId(reduceId: String): SpaceScenes {
        // Cuts the id at the last match of reduceId, so id "a_1_1" with "_1" gives "a_1". If
        // reduceId is absent, the id is kept.
        val reducedId =
            if (id.lastIndexOf(reduceId) != -1) (id.substring(0, id.lastIndexOf(reduceId))) else (id)
        return SpaceScenes(
            reducedId,
            version,
            scenesTitle,
            scenesDesc,
            localPath,
            downloadStatus,
            resourceTaskIds
        )
    }
}
