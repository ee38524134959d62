/*
 * Holds the media list screen's state and derives the list it shows. create pairs each media with
 * its download entry through mergeDownloadInfo. It then sets each media's selection status through
 * mergeSelection and stores that list beside the raw inputs. The of functions each wrap one new
 * value in a Transformer typed against this state.
 */
package com.coloros.relax.ui.listen.medialist

import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaCategory
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCategoryWithMediasWithResourcesAndDownloadInfo
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.bean.PlayingStatus

/**
 * The last field is derived from the other inputs. Building through create keeps it consistent
 * with them, while the primary constructor accepts any list.
 */
data class MediaListViewState(
    val playingStatus: PlayingStatus,
    val requestStatus: ResultStatus,
    val selectedMediaId: String,
    val medias: List<MediaCategoryWithMediasAndResources>,
    val downloadInfo: Map<String, DownloadInfo<String>>,
    val mediasWithDownloadInfoAndSelection: List<MediaCategoryWithMediasWithResourcesAndDownloadInfo>
) : Transformable {

    companion object {

        fun ofMedias(medias: Result<List<MediaCategoryWithMediasAndResources>>): Transformer<MediaListViewState> {
            return MediasState(medias)
        }

        fun ofPlayingStatus(playingStatus: PlayingStatus): Transformer<MediaListViewState> {
            return PlayingStatusState(playingStatus)
        }

        fun ofSelectedMediaId(selectedMediaId: String): Transformer<MediaListViewState> {
            return SelectionState(selectedMediaId)
        }

        fun ofDownloadInfo(downloadInfo: Map<String, DownloadInfo<String>>): Transformer<MediaListViewState> {
            return DownloadInfoState(downloadInfo)
        }

        fun create(
            playingStatus: PlayingStatus,
            requestStatus: ResultStatus,
            selectedMediaId: String,
            medias: List<MediaCategoryWithMediasAndResources>,
            downloadInfo: Map<String, DownloadInfo<String>>
        ): MediaListViewState {
            // Download info is merged first because mergeSelection only accepts the merged type
            // that mergeDownloadInfo returns.
            return MediaListViewState(playingStatus, requestStatus, selectedMediaId, medias, downloadInfo,
                mergeSelection(mergeDownloadInfo(medias, downloadInfo), selectedMediaId, playingStatus)
            )
        }

        fun mergeSelection(
            mergeSelectionList: List<MediaCategoryWithMediasWithResourcesAndDownloadInfo>,
            selectedMediaId: String,
            playingStatus: PlayingStatus
        ): List<MediaCategoryWithMediasWithResourcesAndDownloadInfo> {
            // Category and media order are kept. Every category is copied with a new media list,
            // even when none of its media changed.
            return mergeSelectionList
                .map {
                    val mediasList = it.medias
                        .map {
                            // A media whose id equals selectedMediaId takes its status from
                            // playingStatus, and all others become UNSELECTED. For example, with
                            // selected id "b" and medias "a" and "b", "a" becomes UNSELECTED and
                            // "b" gets playingStatus.toSelectStatus().
                            val status =
                                if (selectedMediaId == it.media.id) {
                                    with(Media) { playingStatus.toSelectStatus() }
                                } else {
                                    Media.SelectStatus.UNSELECTED
                                }
                            // Media whose status already matches are returned as the same instance
                            // rather than copied.
                            if (status != it.media.selectedStatus) {
                                // new select status changed simply
                                it.copy(media = it.media.copy(selectedStatus = status))
                            } else {
                                // same selectStatus in this media
                                it
                            }
                        }
                    it.copy(medias = mediasList)
                }
        }

        fun mergeDownloadInfo(
            mergeDownloadList: List<MediaCategoryWithMediasAndResources>,
            downloadInfo: Map<String, DownloadInfo<String>>
        ): List<MediaCategoryWithMediasWithResourcesAndDownloadInfo> {
            // Builds one output category per input category, in order, and leaves each media's
            // selection status as it already is.
            return mergeDownloadList
                .map {
                    val category: MediaCategory = it.category
                    val mediasList: List<MediaWithResourcesAndDownloadInfo> =
                        it.medias.map {
                            // Map lookup by media id gives null for a media with no download
                            // entry, so a missing id does not fail.
                            MediaWithResourcesAndDownloadInfo(
                                it,
                                downloadInfo[it.media.id]
                            )
                        }
                    MediaCategoryWithMediasWithResourcesAndDownloadInfo(category, mediasList)
                }
        }
    }
}
