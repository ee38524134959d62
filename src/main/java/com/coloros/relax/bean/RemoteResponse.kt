package com.coloros.relax.bean

data class RemoteResponse<T>(
    var code: Int? = null,
    var data: RemoteData<T>? = null,
    var msg: String? = null
) {
    /**
     * Codes match HTTP: 200 succeeds, 304 means nothing changed.
     */
    fun isSuccessful(): Boolean {
        return code == 200
    }

    fun isNoUpdate(): Boolean {
        return code == 304
    }
}
