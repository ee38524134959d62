package com.coloros.spacevoice.bean

/**
 * 空间音乐场景数据集合
 *
 * @property spaceScenes 场景基本信息
 * @property resources 素材
 * @property positionWithResource 坐标和音源映射
 */
data class SpaceScenesWithResource(
    val spaceScenes: SpaceScenes,
    val resources: List<ScenesResource>,
    val positionWithResource: List<SpacePositionWithResource>
)
