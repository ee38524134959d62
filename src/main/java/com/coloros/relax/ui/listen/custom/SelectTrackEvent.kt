package com.coloros.relax.ui.listen.custom

import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.TrackPlayingInfo
import com.coloros.relax.bean.TrackWithResources
import java.util.LinkedList

/**
 * Returns null wherever the event is ignored.
 */
data class SelectTrackEvent(val trackId: String) : Transformer<CustomViewState> {
    private fun applySelection(
        viewState: CustomViewState, selectedTrack: TrackWithResources,
        playingMedia: MediaWithResources, customInfo: MediaCustomInfoWithVolume
    ): CustomViewState {
        val origInfo = customInfo.trackInfo.infoInPosition
        val newInfo = origInfo.clone()
        val selectedTracks = viewState.selectedTracks.clone()
        // A fresh queue, so polling and offering here leave the current state's queue untouched.
        val newQueue = LinkedList(customInfo.trackInfo.positionAddedQueue)
        // If there is still space, allocate a new position; otherwise, use the one at the head
        // of the queue.
        val place = if (newQueue.size < 5) {
            // Relies on a null slot existing while fewer than five positions are queued.
            newInfo.indexOfFirst { it == null }
        } else {
            // The queue holds at least five entries here, so poll() cannot return null. The
            // oldest-added position is reused.
            newQueue.poll()!!
        }
        // The reused position moves to the tail, so it is replaced last. Example: queue
        // [2,0,4,1,3] evicts 2 and becomes [0,4,1,3,2].
        newQueue.offer(place)
        selectedTracks.put(place, selectedTrack)
        // The media's default volume for the track is used first, then the track's own default.
        val defaultTrackInfo = playingMedia.media.defaultTracks.firstOrNull { it.trackId == trackId }
        val defaultVolume = defaultTrackInfo?.volume ?: selectedTrack.track.defaultVolume
        newInfo[place] = TrackPlayingInfo(trackId, defaultVolume)
        // A selection that reproduces the media's default layout maps back to its default info.
        val newCustomInfo = if (!playingMedia.media.defaultCustomInfo.contentEquals(newInfo, newQueue)) {
            MediaCustomInfo(playingMedia.media.id, newInfo, newQueue, false)
        } else {
            playingMedia.media.defaultCustomInfo
        }
        return CustomViewState.create(
            playingMedia, customInfo.copy(newCustomInfo), viewState.tracks, viewState.downloadInfo,
            viewState.isReset, viewState.isNetworkAvailable, viewState.isDownloadTrackWhenNetworkUnavailable
        )
    }

    override fun transform(viewState: CustomViewState): CustomViewState? {
        // Ignore the event if there is no playing media or user-specified music info.
        val playingMedia = viewState.playingMedia ?: return null
        val customInfo = viewState.customInfo ?: return null
        // Ignore the event if the track is already selected.
        val origInfo = customInfo.trackInfo.infoInPosition
        if (origInfo.firstOrNull { it?.trackId == trackId } != null) {
            return null
        }
        val track = viewState.tracks.flatMap { it.tracks }.firstOrNull { it.track.id == trackId }
            ?: // Ignore the event if the track is not found.
            return null
        // Downloaded tracks need no network.
        if (track.track.isDownloaded) {
            return applySelection(viewState, track, playingMedia, customInfo)
        }
        return if (viewState.isNetworkAvailable) {
            applySelection(viewState, track, playingMedia, customInfo)
        } else if (viewState.isDownloadTrackWhenNetworkUnavailable) {
            null
        } else {
            // Mark that an undownloaded track was requested while the network is unavailable.
            viewState.copy(isDownloadTrackWhenNetworkUnavailable = true)
        }
    }
}
