/*
 * Groups a generic list under a name and a type string.
 */
package com.coloros.map.bean

data class MainData<T>(
    val name: String,
    val type: String,
    val list: List<T>
)
