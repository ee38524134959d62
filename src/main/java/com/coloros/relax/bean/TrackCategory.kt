/*
 * Room entity for a track category in "track_categories". For built-in categories, title stores a
 * string resource id as decimal text, and titleResId converts it back.
 */
package com.coloros.relax.bean

import androidx.annotation.StringRes
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "track_categories")
data class TrackCategory @JvmOverloads constructor(

    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "displayName")
    val title: String,

    @ColumnInfo(name = "categoryOrder")
    val order: Int,

    @ColumnInfo(name = "isBuiltIn")
    val isBuiltIn: Boolean = false
) {
    /**
     * isBuiltIn true with title "45" yields 45, and false yields 0. A non-numeric built-in title
     * throws NumberFormatException.
     */
    @get:StringRes
    val titleResId: Int
        get() = if (isBuiltIn) { title.toInt() } else { 0 }

    companion object {
        private const val BUILT_IN_ORDER = 0

        /**
         * Built-in categories all get order 0.
         */
        fun newBuiltInInstance(id: String, @StringRes titleId: Int): TrackCategory {
            return TrackCategory(id, titleId.toString(), BUILT_IN_ORDER, true)
        }
    }
}
