package com.coloros.map.bean

/**
 * A data list wrapper received from the remote service.
 *
 * @param contains the actual data list to present.
 */
data class RemoteDataList<T> (
    val contains: List<MainData<T>>,
    val children: List<ExtraRemoteData>,
    val viewType: Long,
    val id: String,
    val position: Long,
    val title: String,
    val aid: String,
    val versionCode: Long,
    val desc: String
)
