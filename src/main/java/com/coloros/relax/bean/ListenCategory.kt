package com.coloros.relax.bean

import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.bean.ListenResponseKt.toLocalOrder

/**
 * A entity class for media listen categories with medias
 */
data class ListenCategory(var aid :String? = null,
                          var title: String? = null,
                          var desc:String?=null,
                          var position: Int? = null,
                          var viewType: Int? = null,
                          var children: List<ListenBean>? = null) {

    /**
     * Converts this category into a media category with its medias, or returns null after logging
     * when aid, viewType, title, desc or position is missing or invalid. Checks run in that order,
     * so only the first failing field is logged.
     */
    fun toMediaCategoryWithMediasAndResources(): MediaCategoryWithMediasAndResources? {
        val mediaCategoryAid = aid
        if (mediaCategoryAid == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at aid for media category")
            return null
        }

        // Only view types 1, 2 and 3 are accepted, mapping to LARGE, DEFAULT and SHORT; any other
        // value, including null, rejects the whole category.
        val mediaCategoryStyle = when (viewType) {
            1 -> MediaCategory.Style.LARGE
            2 -> MediaCategory.Style.DEFAULT
            3 -> MediaCategory.Style.SHORT
            else -> null
        }
        if (mediaCategoryStyle == null) {
            RelaxLogger.instance.error("ListenResponse", "Illegal view type $viewType for media category $mediaCategoryAid")
            return null
        }

        val mediaCategoryTitle = title
        if (mediaCategoryTitle == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at title for media category $mediaCategoryAid")
            return null
        }

        val mediaCategoryDes = desc
        if (mediaCategoryDes == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at desc for media category $mediaCategoryAid")
            return null
        }


        val mediaCategoryPosition = position
        if (mediaCategoryPosition == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at position for media category $mediaCategoryAid")
            return null
        }

        // The server position is passed through toLocalOrder rather than stored as received.
        val mediaCategory = MediaCategory(
                mediaCategoryAid,
                mediaCategoryTitle,
                mediaCategoryDes,
                mediaCategoryStyle,
                toLocalOrder(mediaCategoryPosition))

        // Children that fail conversion are dropped instead of failing the category, and a null
        // children list yields a category with no medias.
        val mediasWithResources = children
                ?.mapNotNull { it.toNewMediaWithResources(mediaCategoryAid) } ?: emptyList()

        return MediaCategoryWithMediasAndResources(mediaCategory, mediasWithResources)
    }

    /**
     * Track categories need only aid, title and position; desc and viewType are not read here, so
     * a track category with an unknown view type is still accepted.
     */
    fun toTrackCategoryWithTracksAndResources(): TrackCategoryWithTracksAndResources? {
        val trackCategoryAid = aid
        if (trackCategoryAid == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at aid for track category")
            return null
        }

        val trackCategoryTitle = title
        if (trackCategoryTitle == null) {
            RelaxLogger.instance.error("ListenResponse", "Receive null value at title for track category $trackCategoryAid")
            return null
        }

        val trackCategoryPosition = position
        if (trackCategoryPosition == null) {
            RelaxLogger.instance.error(
                    "ListenResponse", "Receive null value at position for track category $trackCategoryAid")
            return null
        }

        val trackCategory = TrackCategory(
                trackCategoryAid,
                trackCategoryTitle,
                toLocalOrder(trackCategoryPosition))

        // Each track is converted with this category's aid; failed tracks are dropped and null
        // children give an empty list.
        val tracksWithResources = children
                ?.mapNotNull { it.toNewTrackWithResources(trackCategoryAid) } ?: emptyList()

        return TrackCategoryWithTracksAndResources(trackCategory, tracksWithResources)
    }
}
