/*
 * Carries an aid string, a child depth defaulting to -1, and a getCurrent flag.
 */
package com.coloros.map.bean

data class AId(
        val aid: String,
        val childDepth: Int = -1,
        val getCurrent: Boolean = true
)
