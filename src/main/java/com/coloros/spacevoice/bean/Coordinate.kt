/*
 * Holds an x/y pair of Long values, either of which may be null.
 */
package com.coloros.spacevoice.bean

data class Coordinate(
    val x: Long?,
    val y: Long?
)
