/*
 * Pairs custom track info with a volume, which defaults to 80.
 */
package com.coloros.relax.bean

data class MediaCustomInfoWithVolume(
    val trackInfo: MediaCustomInfo,
    val mediaVolume: Int = DEFAULT_MEDIA_VOLUME,
) {
    companion object {
        const val DEFAULT_MEDIA_VOLUME = 80
    }
}
