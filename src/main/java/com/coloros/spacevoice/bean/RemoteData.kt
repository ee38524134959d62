/*
 * Wraps a remote list with its bizVersion and fileHost map.
 */
package com.coloros.spacevoice.bean

data class RemoteData<T>(
    val bizVersion: Long,
    val fileHost: Map<String, String>,
    val list: List<T>
)
