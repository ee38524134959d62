package com.coloros.relax.bean

/**
 * Identifies a node by aid; childDepth defaults to -1 and getCurrent to true.
 */
data class AId(
    val aid: String,
    val childDepth: Int = -1, // the depth of children to be received
    val getCurrent: Boolean = true
)
