/*
 * Updates the custom screen state when a volume slider moves, either for the overall media volume
 * or for the track in one slot position. transform applies the event only if media and custom info
 * exist, the slot still holds the same track, and the stored volume differs. It then routes to
 * resetMediaVolume or applyVolume; otherwise it returns null instead of a new state.
 */
package com.coloros.relax.ui.listen.custom

import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.TrackPlayingInfo

data class ChangeVolumeEvent(
    private val trackId: String,
    private val position: Int,
    private val volume: Int
) : Transformer<CustomViewState> {

    override fun transform(viewState: CustomViewState): CustomViewState? {
        val isMediaVolume = trackId == "media"
        return if (viewState.playingMedia != null
            && viewState.customInfo != null
            && !isTrackMismatch(viewState)
            && !isVolumeApplied(viewState)
        ) { // volume applied to appropriate track
            // trackId "media" with a position other than -1 does not take this branch; it goes to
            // applyVolume.
            if (isMediaVolume && position == -1) { // media volume only
                resetMediaVolume(viewState)
            } else { // track volume in current custom info
                applyVolume(viewState, viewState.playingMedia, viewState.customInfo)
            }
        } else { // event ignored, as it's dispatched to different track, or volume already applied
            null
        }
    }

    private fun resetMediaVolume(viewState: CustomViewState): CustomViewState {
        return viewState.copy(
            customInfo = viewState.customInfo?.copy(
                mediaVolume = this.volume
            )
        )
    }

    /**
     * position must be a valid index into infoInPosition, because it is written directly into a
     * copy of that array.
     */
    private fun applyVolume(
        viewState: CustomViewState,
        media: MediaWithResources,
        customInfo: MediaCustomInfoWithVolume
    ): CustomViewState {
        val originInfos = customInfo.trackInfo.infoInPosition
        // The array is copied so the previous state's slot array is never written to.
        val newInfos = originInfos.copyOf()
        newInfos[position] = TrackPlayingInfo(trackId, this.volume)
        val defaultCustomInfo = media.media.defaultCustomInfo
        val currentInfo = customInfo.trackInfo
        // A default trackInfo always becomes a fresh MediaCustomInfo. A custom one falls back to
        // the media's default object when contentEquals reports that the new slots and the
        // existing queue match it. For example, if the user drags a slot back to its default
        // volume, the result is the default again.
        val newCustomInfoWithVolume = customInfo.copy(
            trackInfo = if (currentInfo.isDefault
                || !defaultCustomInfo.contentEquals(newInfos, currentInfo.positionAddedQueue)
            ) {
                // The added-position queue is kept unchanged, since only a volume changed.
                MediaCustomInfo(
                    media.media.id,
                    newInfos,
                    customInfo.trackInfo.positionAddedQueue,
                    false
                )
            } else {
                defaultCustomInfo
            }
        )
        return viewState.copy(customInfo = newCustomInfoWithVolume)
    }

    /**
     * Check if volume applied to same track which been selected, prevent
     * the outdated event from executing;
     */
    private fun isTrackMismatch(viewState: CustomViewState): Boolean {
        val isMediaVolume = trackId == "media"
        val selectedTrack = viewState.selectedTracks[position]?.track
        // Media events and position -1 never count as mismatched. An empty slot gives a null id,
        // so it counts as mismatched and stale events for it are dropped.
        return !isMediaVolume && position != -1 && selectedTrack?.id != trackId
    }

    private fun isVolumeApplied(viewState: CustomViewState): Boolean {
        val isMediaVolume = trackId == "media"
        return if (isMediaVolume) {
            volume == viewState.customInfo?.mediaVolume
        } else {
            // If custom info or the slot is missing, the chain yields null, which never equals an
            // Int, so the volume counts as not yet applied.
            viewState.customInfo
                ?.trackInfo
                ?.infoInPosition
                ?.get(position)
                ?.volume == this.volume
        }
    }

    companion object {
        /**
         * Builds the media-only form, using the same "media" id and -1 position that transform
         * checks for.
         */
        fun createChangeVolumeEvent(volume: Int): ChangeVolumeEvent = ChangeVolumeEvent("media", -1, volume)
    }
}
