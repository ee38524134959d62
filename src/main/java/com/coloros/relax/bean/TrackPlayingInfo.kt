/*
 * Gson model of one playing track with keys "aid" and "defaultVolume". @Keep keeps the fields
 * named for reflection-based parsing.
 */
package com.coloros.relax.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TrackPlayingInfo(
    @SerializedName("aid")
    val trackId: String,
    @SerializedName("defaultVolume")
    val volume: Int
) {
    /**
     * The same index is passed as both the second and the fifth argument of MediaCustomRecord.
     */
    fun toCustomRecord(mediaId: String, index: Int): MediaCustomRecord {
        return MediaCustomRecord(
            mediaId,
            index,
            trackId,
            volume,
            index
        )
    }

}
