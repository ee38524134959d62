/*
 * Wraps a remote reply, made of a status code, optional data and a message, with properties that
 * classify the code.
 */
package com.coloros.spacevoice.bean

data class SpaceRemoteResponse<T>(
    var code: Int?,
    var data: RemoteData<T>?,
    var msg: String?
) {
    constructor(): this(null, null, null)

    // 304: remote data has not changed
    val isNoUpdate: Boolean
        get() = code != null && code == 304

    /**
     * A null code counts as neither successful nor no-update.
     */
    val isSuccessful: Boolean
        get() = code != null && code == 200
}
