/*
 * Remote reply payload holding bizVersion, the fileHost map and the item list.
 */
package com.coloros.relax.bean

data class RemoteData<T>(
    val bizVersion: Long,
    val fileHost: Map<String, String>,
    val list: List<T>
)
