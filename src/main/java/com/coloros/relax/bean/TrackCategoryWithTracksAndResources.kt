/*
 * Room relation that loads a category row together with every TrackWithResources whose categoryId
 * equals the category's id.
 */
package com.coloros.relax.bean

import androidx.room.Embedded
import androidx.room.Relation

data class TrackCategoryWithTracksAndResources(
    @Embedded val category: TrackCategory,
    @Relation(entity = Track::class, parentColumn = "id", entityColumn = "categoryId")
    val tracks: List<TrackWithResources>
)
