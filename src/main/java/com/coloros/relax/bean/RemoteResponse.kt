/*
 * Mutable reply wrapper; code 200 means success and 304 means no update.
 */
package com.coloros.relax.bean

data class RemoteResponse<T>(
    var code: Int? = null,
    var data: RemoteData<T>? = null,
    var msg: String? = null
) {
    val isSuccessful: Boolean
        get() = code == 200

    val isNoUpdate: Boolean
        get() = code == 304
}
