/*
 * Room relation pairing a category with each TrackWithResourcesAndDownloadInfo whose categoryId
 * matches the category id.
 */
package com.coloros.relax.bean

import androidx.room.Embedded
import androidx.room.Relation

data class TrackCategoryWithTracksWithResourcesAndDownloadInfo(
    @Embedded val category: TrackCategory,
    @Relation(entity = Track::class, parentColumn = "id", entityColumn = "categoryId")
    val tracks: List<TrackWithResourcesAndDownloadInfo>
)
