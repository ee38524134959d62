package com.coloros.relax.ui.listen.custom

import android.util.SparseArray
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources
import com.coloros.relax.bean.TrackCategoryWithTracksWithResourcesAndDownloadInfo
import com.coloros.relax.bean.TrackWithResources
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo
import com.coloros.relax.ui.listen.PlayingState

/**
 * ViewState holds view data for the custom screen, contains all the UI
 * elements data that could make views rerender.
 *
 * @property playingMedia current playing media
 * @property customInfo customize info for current media, contains media volume,
 * position and volume for all selected tracks
 * @property selectedTracks selected tracks and it's position data
 * @property tracks tracks data indexed by category
 * @property downloadInfo download info set for tracks
 * @property tracksWithDownloadInfoAndSelection convert downloadInfo to selectedTracks and
 * tracks.
 * @property isReset if this customize info is reset
 * @property isNetworkAvailable check whether need to download track
 * @property isDownloadTrackWhenNetworkUnavailable check whether need to download track
 */
data class CustomViewState(
    val playingMedia: MediaWithResources?,
    val customInfo: MediaCustomInfoWithVolume?,
    val selectedTracks: SparseArray<TrackWithResources>,
    val tracks: List<TrackCategoryWithTracksAndResources>,
    val downloadInfo: Map<String, DownloadInfo<String>>,
    val tracksWithDownloadInfoAndSelection: List<TrackCategoryWithTracksWithResourcesAndDownloadInfo>,
    val isReset: Boolean,
    val isNetworkAvailable: Boolean,
    val isDownloadTrackWhenNetworkUnavailable: Boolean
) : Transformer<PlayingState>, Transformable {

    /**
     * Check if the sparse array has track that removed from library
     */
    private fun isSelectionOutdated(
        srcTracks: SparseArray<TrackWithResources>,
        target: PlayingState
    ): Boolean {
        // Any difference in count, or any selected position missing from playingTracks, marks the
        // selection outdated; only keys are compared, not the tracks stored at them.
        return srcTracks.size() != target.playingTracks.size()
            || Array(srcTracks.size()) { Pair(srcTracks.keyAt(it), srcTracks.valueAt(it)) }
                .any {
                    target.playingTracks.indexOfKey(it.first) < 0
                }
    }

    /**
     * Pushes this screen's media, custom info and downloaded selections into PlayingState,
     * returning null when nothing the player uses has changed.
     */
    override fun transform(viewState: PlayingState): PlayingState? {
        val selectedTracks = SparseArray<TrackWithResources>()
        (0 until this.selectedTracks.size()).forEach {
            val position = this.selectedTracks.keyAt(it)
            val track = this.selectedTracks.valueAt(it)

            // Only downloaded tracks are passed on to the playing state.
            if (!track.track.isDownloaded) {
                return@forEach
            }

            selectedTracks.put(position, track)
        }
        // Relies on equals of customInfo and playingMedia; only selection keys are checked beyond
        // that, so a swapped track at the same position alone does not trigger an update.
        return if (viewState.customInfo == customInfo
            && viewState.playingMedia == playingMedia
            && !isSelectionOutdated(selectedTracks, viewState)
        ) {
            null
        } else {
            viewState.copy(playingMedia, customInfo, selectedTracks)
        }
    }

    companion object {

        /**
         * @param mediaWithResources the current playing media
         * @param mediaCustomInfo the customized info that contains both media and
         * tracks information
         * @return ChangeMediaEvent as an updating event
         */
        fun createPlayingState(
            mediaWithResources: MediaWithResources,
            mediaCustomInfo: MediaCustomInfoWithVolume
        ): ChangeMediaEvent = ChangeMediaEvent(mediaWithResources, mediaCustomInfo)

        /**
         * Change volume action, applied to both track and media
         * @param trackId the id of target track
         * @param position the position of target track, -1 if is applied to media
         * @param volume the percentage of volume
         */
        fun createChangeVolumeEvent(
            trackId: String,
            position: Int,
            volume: Int
        ): ChangeVolumeEvent = ChangeVolumeEvent(trackId, position, volume)

        /**
         * Create CustomViewState
         * @param media the current playing media
         * @param volume the customized info that contains both media and tracks information
         * @param tracks tracks data indexed by category
         * @param downloadInfo a map contains both download task and it's state
         * indexed by track id
         * @param isReset if this customize info is reset
         * @param isNetworkAvailable check whether need to download track
         * @param isDownloadTrackWhenNetworkUnavailable check whether need downloaded track when
         * network unavailable
         *
         * @see tracksWithDownloadInfoAndSelection convert downloadInfo to selectedTracks and
         * tracks
         */
        fun create(
            media: MediaWithResources?,
            volume: MediaCustomInfoWithVolume?,
            tracks: List<TrackCategoryWithTracksAndResources>,
            downloadInfo: Map<String, DownloadInfo<String>>,
            isReset: Boolean,
            isNetworkAvailable: Boolean,
            isDownloadTrackWhenNetworkUnavailable: Boolean
        ): CustomViewState {
            // Maps track id to its slot; if one id appears in two slots, the later index wins and
            // only that slot is marked selected.
            val selectedMap = HashMap<String, Int>()
            volume?.trackInfo?.infoInPosition?.forEachIndexed { index, trackPlayingInfo ->
                if (trackPlayingInfo != null) {
                    selectedMap[trackPlayingInfo.trackId] = index
                }
            }
            val selectedTracks = SparseArray<TrackWithResources>()
            // Rebuilds the selection from customInfo: every track found in selectedMap is marked
            // selected and stored at its slot, all others are explicitly unselected.
            val tracksWithDownloadInfoAndSelection = tracks.map { tracksWithCategory ->
                val category = tracksWithCategory.category
                val tracksWithDownload = tracksWithCategory.tracks.map {
                    val trackId = it.track.id
                    // Check if the track has been selected, if yes, set its selection
                    // to true and mark its selected position in sparse array; if not,
                    // set selection to false by default.
                    val position = selectedMap[trackId]
                    val track = if (position != null) {
                        // A track listed under several categories is put once per occurrence;
                        // later puts replace the same slot with the later copy.
                        selectedTracks.put(position, it)
                        it.track.copy(isSelected = true)
                    } else {
                        it.track.copy(isSelected = false)
                    }
                    // A track with no entry in downloadInfo gets null download info.
                    val downloadInfo = downloadInfo[trackId]
                    TrackWithResourcesAndDownloadInfo(
                        track,
                        it.resources,
                        downloadInfo
                    )
                }
                TrackCategoryWithTracksWithResourcesAndDownloadInfo(category, tracksWithDownload)
            }

            return CustomViewState(
                media,
                volume,
                selectedTracks,
                tracks,
                downloadInfo,
                tracksWithDownloadInfoAndSelection,
                isReset,
                isNetworkAvailable,
                isDownloadTrackWhenNetworkUnavailable
            )
        }

        /**
         * Network availability changes event
         * @param isNetworkAvailable check whether need to download track
         */
        fun createNetworkChangeEvent(
            isNetworkAvailable: Boolean
        ): NetworkAvailableChangeEvent = NetworkAvailableChangeEvent(isNetworkAvailable)

        /**
         * Remove action, applied to tracks
         * @param trackId the id of target track
         * @param position the position of target track
         */
        fun createOpposeTrackEvent(
            trackId: String,
            position: Int
        ): OpposeTrackEvent = OpposeTrackEvent(trackId, position)

        /**
         * Reset action, applied to tracks
         */
        fun createResetEvent(): ResetEvent = ResetEvent

        /**
         * Event that updates with download info
         * @param downloadInfo a map contains both download task and it's state indexed by track id
         */
        fun createDownloadInfoEvent(
            downloadInfo: Map<String, DownloadInfo<String>>
        ): DownloadInfoReducer = DownloadInfoReducer(downloadInfo)

        /**
         * Event that updates with tracks
         * @param tracks tracks data indexed by category
         */
        fun createTracksEvent(
            tracks: List<TrackCategoryWithTracksAndResources>
        ): UpdateTrackDataEvent = UpdateTrackDataEvent(tracks)

        /**
         * Event that updates with selected tracks
         * @param trackId the id of current selected track
         */
        fun createTrackEvent(trackId: String): SelectTrackEvent = SelectTrackEvent(trackId)
    }
}
