package com.coloros.spacevoice.bean

/**
 *  空间音乐配置数据
 *
 * @property language 语言
 * @property bizVersion 版本号
 * @property fileHost 空间音乐场景描述文件所在服务器地址
 * @property list 场景数据
 */
data class SpaceVoiceData(
    val language: String,
    val bizVersion: Long,
    val fileHost: String,
    val list: List<SpaceScenesWithResource>
)
