/*
 * Wraps nullable city data with a numeric code; 200 means success and 304 means nothing changed.
 */
package com.coloros.map.bean

data class MapCityRemoteResponse<T>(
    val code: Int,
    val data: RemoteData<T>?,
    val message: String?
) {
    fun isSuccessful(): Boolean {
        return code == 200
    }

    fun isNoUpdate(): Boolean {
        return code == 304
    }
}
