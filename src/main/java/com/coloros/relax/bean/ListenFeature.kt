package com.coloros.relax.bean

import com.coloros.basic.utils.RelaxLogger

/**
 * A entity class for media and track categories with resources
 */
data class ListenFeature(var aid :String?=null, var children: List<ListenCategory>? = null) {

    /**
     * A feature counts as media only when aid is exactly "listen"; the match is case-sensitive.
     */
    val isMedia: Boolean
        get() = aid == "listen"

    /**
     * A feature with any aid other than "listen" or "customize" is neither media nor track.
     */
    val isTrack: Boolean
        get() = aid ==  "customize"


    /**
     * Recomputed on every read; categories that fail conversion are skipped, so the result can be
     * shorter than children.
     */
    val mediaCategoryWithMediasAndResources: List<MediaCategoryWithMediasAndResources>
        get() {
            val categories = children
            if (categories == null) {
                RelaxLogger.instance.error("ListenResponse", "Receive media data with null value at children")
                return emptyList()
            }

            return categories.mapNotNull { category ->
                category.toMediaCategoryWithMediasAndResources()
            }
                   }
    /**
     * Same rules as the media list, but each category is converted as a track category.
     */
    val trackCategoryWithTracksAndResources: List<TrackCategoryWithTracksAndResources>
        get() {
            val categories = children
            if (categories == null) {
                RelaxLogger.instance.error("ListenResponse", "Receive track data with null value at children")
                return emptyList()
            }
            return categories.mapNotNull { category -> category.toTrackCategoryWithTracksAndResources()

            }
        }
}
