/*
 * Pairs an id and an aid with a numeric version code.
 */
package com.coloros.map.bean

data class ExtraRemoteData(
    val id: String,
    val aid: String,
    val versionCode: Long
)
