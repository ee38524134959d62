/*
 * A media item record. Built-in items keep a string resource id as decimal text in title and are
 * marked by a fixed localPath value, which newBuiltInInstance sets and isBuiltIn tests.
 * defaultCustomInfo is computed once per construction from supportCustom and defaultTracks.
 * updateFrom takes catalog fields from another record and keeps this item's local state.
 */
package com.coloros.relax.bean

/**
 * 内置媒体 order 为 0
 * order 为负数时排在内置媒体之前
 */
data class Media @JvmOverloads constructor(
    val id: String,
    // 内置媒体，其 title 改成了 R.string.xxx 的 Int 类型
    val title: String,
    val categoryId: String,
    val supportCustom: Boolean,
    val isDolby: Boolean,
    // 0 表示内置媒体，小于 0 表示排在内置媒体之前
    val order: Int,
    val isDownloaded: Boolean,
    val isNew: Boolean,
    val defaultTracks: List<TrackPlayingInfo>,
    val localPath: String?,
    val selectedStatus: SelectStatus = SelectStatus.UNSELECTED,
) {
    /**
     * Parses title back into the resource id, so title "42" gives 42. Other items give 0. A
     * built-in title that is not numeric makes toInt throw.
     */
    val titleResId: Int
        get() = if (isBuiltIn) title.toInt() else 0

    val defaultCustomInfo: MediaCustomInfo =
        // 支持定制且有默认音轨时，以默认音轨构建选中的定制信息，否则使用空定制信息
        if (supportCustom && defaultTracks.isNotEmpty()) {
            // Five fixed slots, so defaultTracks must hold at most five entries or this write
            // throws.
            val tracksArray = arrayOfNulls<TrackPlayingInfo>(5)
            defaultTracks.forEachIndexed { index, track ->
                tracksArray[index] = track
            }
            // With three default tracks, slots 0 to 2 are filled, slots 3 and 4 stay null, and the
            // selected index list is [0, 1, 2].
            MediaCustomInfo(
                id,
                tracksArray,
                defaultTracks.indices.toList(),
                true,
            )
        } else {
            MediaCustomInfo.newEmptyInstance(id)
        }

    /**
     * Built-in status depends only on localPath matching the marker, not on order.
     */
    val isBuiltIn: Boolean
        get() = localPath == BUILT_IN_LOCAL_PATH

    /**
     * Any status other than UNSELECTED counts as selected, including STOP.
     */
    val isSelected: Boolean
        get() = selectedStatus != SelectStatus.UNSELECTED

    fun isBeforeBuiltIn(): Boolean {
        return order < 0
    }

    /**
     * Keeps this id, isDolby, isDownloaded, isNew, localPath and selectedStatus. Because copy
     * reruns the constructor, defaultCustomInfo is rebuilt from the new tracks.
     */
    fun updateFrom(media: Media): Media {
        return copy(
            title = media.title,
            categoryId = media.categoryId,
            supportCustom = media.supportCustom,
            order = media.order,
            defaultTracks = media.defaultTracks,
        )
    }

    enum class SelectStatus {
        UNSELECTED,
        PLAYING,
        PAUSED,
        STOP,
    }

    companion object {
        private const val BUILT_IN_LOCAL_PATH = "built-in"

        private const val BUILT_IN_ORDER = 0

        fun newBuiltInInstance(
            id: String,
            titleResId: Int,
            categoryId: String,
            supportCustom: Boolean,
            isDolby: Boolean,
            defaultTracks: List<TrackPlayingInfo>,
        ): Media {
            return Media(
                id = id,
                title = titleResId.toString(),
                categoryId = categoryId,
                supportCustom = supportCustom,
                isDolby = isDolby,
                order = BUILT_IN_ORDER,
                isDownloaded = true,
                isNew = false,
                defaultTracks = defaultTracks,
                localPath = BUILT_IN_LOCAL_PATH,
            )
        }

        /**
         * One-to-one mapping in which no playing state yields UNSELECTED.
         */
        fun PlayingStatus.toSelectStatus(): SelectStatus {
            return when (this) {
                PlayingStatus.PLAYING -> SelectStatus.PLAYING
                PlayingStatus.STOP -> SelectStatus.STOP
                PlayingStatus.PAUSED -> SelectStatus.PAUSED
            }
        }
    }
}
