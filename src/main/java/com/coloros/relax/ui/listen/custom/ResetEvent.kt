/*
 * Restores the current media's track layout to its default while keeping the other custom info
 * fields. It returns null when media or custom info is missing, or when trackInfo is already
 * default.
 */
package com.coloros.relax.ui.listen.custom

import com.coloros.basic.ui.Transformer

object ResetEvent : Transformer<CustomViewState> {

    override fun transform(viewState: CustomViewState): CustomViewState? {
        return if (viewState.playingMedia != null
            && viewState.customInfo != null
            && !viewState.customInfo.trackInfo.isDefault
        ) {
            // create recomputes the selection from the default layout and sets isReset to true.
            CustomViewState.create(
                viewState.playingMedia,
                viewState.customInfo.copy(trackInfo = viewState.playingMedia.media.defaultCustomInfo),
                viewState.tracks,
                viewState.downloadInfo,
                true,
                viewState.isNetworkAvailable,
                viewState.isDownloadTrackWhenNetworkUnavailable
            )
        } else {
            null
        }
    }
}
