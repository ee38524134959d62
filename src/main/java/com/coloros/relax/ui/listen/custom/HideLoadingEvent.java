/*
 * Clears the reset flag of a CustomViewState and copies every other field unchanged. There is a
 * single shared INSTANCE, since the event carries no data of its own.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 准备完成，将隐藏loading
 */

public final class HideLoadingEvent implements Transformer<CustomViewState> {
    public static final HideLoadingEvent INSTANCE = new HideLoadingEvent();

    private HideLoadingEvent() {
    }

    @Override
    public CustomViewState transform(CustomViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        // When the state is not reset, this returns null rather than a copy that would equal the
        // input.
        if (!viewState.isReset()) {
            return null;
        }

        return viewState.copy(viewState.getPlayingMedia(), viewState.getCustomInfo(),
                viewState.getSelectedTracks(), viewState.getTracks(), viewState.getDownloadInfo(),
                viewState.getTracksWithDownloadInfoAndSelection(), false,
                viewState.isNetworkAvailable(), viewState.isDownloadTrackWhenNetworkUnavailable());
    }
}
