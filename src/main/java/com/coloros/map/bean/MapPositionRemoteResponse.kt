/*
 * Wraps nullable position data; only code 200 counts as success.
 */
package com.coloros.map.bean

data class MapPositionRemoteResponse<T>(
    val code: Int,
    val data: PositionRemoteData<T>?,
    val message: String?
) {
    fun isSuccessful(): Boolean {
        return code == 200
    }
}
