/*
 * Bundles a Position with three MapResource values; equality compares all four.
 */
package com.coloros.map.bean

data class PositionWithResources(
    val position: Position,
    val posStartAnimMapResource: MapResource,
    val posEndAnimMapResource: MapResource,
    val posTrackMapResource: MapResource
)
