/*
 * Room entity for a sound track in the "tracks" table. Built-in tracks are marked by the
 * "built-in" sentinel in localPath. Their title column holds a string resource id written as
 * decimal text, which titleResId parses back. isSelected is not stored, so every row loaded from
 * the database starts unselected. updateFrom refreshes the descriptive columns from another Track
 * while keeping this row's identity and local state.
 */
package com.coloros.relax.bean

import androidx.annotation.StringRes
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "tracks")
data class Track(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "displayName")
    val title: String,
    @ColumnInfo(name = "color")
    val color: Int,
    @ColumnInfo(name = "categoryId")
    val categoryId: String,
    @ColumnInfo(name = "defaultVolume")
    val defaultVolume: Int,
    @ColumnInfo(name = "trackOrder")
    val order: Int,
    @ColumnInfo(name = "isBuiltIn")
    val isDownloaded: Boolean,
    @ColumnInfo(name = "isNew")
    val isNew: Boolean,
    @ColumnInfo(name = "builtInOrLocalPath")
    val localPath: String?,
    @Ignore
    val isSelected: Boolean = false
) {
    constructor(
        id: String,
        title: String,
        color: Int,
        categoryId: String,
        defaultVolume: Int,
        order: Int,
        isDownloaded: Boolean,
        isNew: Boolean,
        localPath: String?
    ): this(id, title, color, categoryId, defaultVolume, order, isDownloaded, isNew, localPath, false)

    /**
     * Parses title only when isBuiltIn() holds: title "123" gives 123, and any non-built-in track
     * gives 0. A built-in track whose title is not numeric makes toInt() throw
     * NumberFormatException.
     */
    @get:StringRes
    val titleResId: Int
        get() = if (isBuiltIn()) { title.toInt() } else { 0 }

    companion object {
        private const val BUILT_IN_LOCAL_PATH = "built-in"
        private const val BUILT_IN_ORDER = 0

        /**
         * The resource id is stored as text in title. Order is 0, isDownloaded is true, isNew is
         * false, and localPath is the sentinel, so isBuiltIn() returns true for the result.
         */
        fun newBuiltInInstance(
            id: String,
            @StringRes
            titleId: Int,
            color: Int,
            categoryId: String,
            defaultVolume: Int
        ): Track {
            return Track(
                id,
                titleId.toString(),
                color,
                categoryId,
                defaultVolume,
                BUILT_IN_ORDER,
                true,
                false,
                BUILT_IN_LOCAL_PATH
            )
        }
    }

    /**
     * Only negative orders count, so the BUILT_IN_ORDER of 0 is not "before".
     */
    fun isBeforeBuiltIn(): Boolean {
        return order < 0
    }

    fun isBuiltIn(): Boolean {
        return localPath == BUILT_IN_LOCAL_PATH
    }

    /**
     * Copies title, color, category, volume and order from track. It keeps id, isDownloaded,
     * isNew, localPath and isSelected from this instance.
     */
    fun updateFrom(track: Track): Track {
        return this.copy(
            title = track.title,
            color = track.color,
            categoryId = track.categoryId,
            defaultVolume = track.defaultVolume,
            order = track.order
        )
    }


}
