/*
 * Removes a selected track from its slot in the current media's custom info. The event runs only
 * when media and custom info exist and the slot's selected track id matches trackId. It then
 * clears the slot, drops the position from the added queue, and rebuilds the whole view state. In
 * every other case it returns null.
 */
package com.coloros.relax.ui.listen.custom

import com.coloros.basic.ui.Transformer
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.bean.MediaCustomInfo

data class OpposeTrackEvent(val trackId: String, val position: Int) : Transformer<CustomViewState> {

    override fun transform(viewState: CustomViewState): CustomViewState? {
        RelaxLogger.instance.debug(
            "CustomViewState",
            "Oppose track event, position $position, trackId $trackId"
        )
        return if (viewState.playingMedia != null && viewState.customInfo != null) {
            // Check if the applied track is expected track
            if (viewState.selectedTracks[position]?.track?.id == trackId) { // Clear track info
                val originInfos = viewState.customInfo.trackInfo.infoInPosition
                val newInfos = originInfos.copyOf()
                newInfos[position] = null
                val originPositionQueue = viewState.customInfo.trackInfo.positionAddedQueue
                val newPositionQueue = originPositionQueue.toMutableList().apply {
                    // removeIf drops every copy of position; for example, queue [2, 0, 1] with
                    // position 0 becomes [2, 1].
                    this.removeIf { it == position }
                }
                val defaultCustomInfo = viewState.playingMedia.media.defaultCustomInfo
                // If contentEquals finds the remaining layout equal to the media's default, the
                // default object is reused; otherwise a new MediaCustomInfo is built with false as
                // its last argument.
                val newCustomInfo = if (!defaultCustomInfo.contentEquals(
                    newInfos,
                    newPositionQueue
                )
                ) {
                    MediaCustomInfo(
                        viewState.playingMedia.media.id,
                        newInfos,
                        newPositionQueue,
                        false
                    )
                } else { // Otherwise use default custom info
                    defaultCustomInfo
                }
                val newMediaCustomInfoWithVolume =
                    viewState.customInfo.copy(trackInfo = newCustomInfo)
                // create is used instead of copy because selectedTracks and each track's
                // isSelected flag are derived from infoInPosition, so a plain copy would leave the
                // removed track selected.
                CustomViewState.create(
                    viewState.playingMedia,
                    newMediaCustomInfoWithVolume,
                    viewState.tracks,
                    viewState.downloadInfo,
                    viewState.isReset,
                    viewState.isNetworkAvailable,
                    viewState.isDownloadTrackWhenNetworkUnavailable
                )
            } else {
                null
            }
        } else {
            null
        }
    }
}
