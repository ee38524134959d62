/*
 * Request body that sends aids with devId, mode and optional condition and bizVersion.
 */
package com.coloros.relax.bean

data class RemoteRequest<T>(
    val aids: List<T>,
    val devId: String,
    val condition: Map<String, Any>? = null,
    val bizVersion: Long? = null,
    val mode: Int
)
