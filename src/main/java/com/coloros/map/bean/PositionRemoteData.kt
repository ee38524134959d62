/*
 * Pairs a business version number with its list of position entries.
 */
package com.coloros.map.bean

data class PositionRemoteData<T>(

    val bizVersion: Long,

    val list: List<PositionMainData<T>>
)
