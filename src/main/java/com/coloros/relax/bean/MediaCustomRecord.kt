package com.coloros.relax.bean

/**
 * Plain value holder; equality compares all five fields.
 */
data class MediaCustomRecord(
    val mediaId: String,
    val index: Int,
    val trackId: String,
    val volume: Int,
    val order: Int
)
