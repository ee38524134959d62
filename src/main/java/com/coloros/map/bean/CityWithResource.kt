/*
 * Bundles a city with its map resources; the start picture and both animations must always be
 * supplied.
 */
package com.coloros.map.bean

/**
 * positionWithResource is mutable and starts as null, so it can be filled in later.
 */
data class CityWithResource(
    val city: City,
    var positionWithResource: List<PositionWithResources>? = null,
    val startPictureMapResource: MapResource,
    val previewMusicMapResource: MapResource? = null,
    val settingPictureMapResource: MapResource? = null,
    val startAnimationMapResource: MapResource,
    val endAnimationMapResource: MapResource,
    val pathTrackMapResource: MapResource? = null
)
