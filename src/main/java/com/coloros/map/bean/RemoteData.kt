/*
 * Generic remote payload holding a version, host map and item lists.
 */
package com.coloros.map.bean

data class RemoteData<T>(
    val bizVersion: Long,
    val fileHost: Map<String, String>,
    val list: List<RemoteDataList<T>>
)
