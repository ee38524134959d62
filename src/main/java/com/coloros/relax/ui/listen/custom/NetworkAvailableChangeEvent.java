/*
 * Records a new network-availability value in a CustomViewState. transform copies the state with
 * only the network flag replaced. It returns null when the flag already holds that value. Two
 * events are equal when they carry the same flag.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网络变化events
 *
 */

public final class NetworkAvailableChangeEvent implements Transformer<CustomViewState> {

    private final boolean available;

    public NetworkAvailableChangeEvent(boolean available) {
        this.available = available;
    }

    @Override
    public CustomViewState transform(CustomViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        // For example, a state whose network flag is true and an event carrying true give null. An
        // event carrying false gives a copy whose flag is false.
        if (viewState.isNetworkAvailable() != available) {
            return viewState.copy(viewState.getPlayingMedia(), viewState.getCustomInfo(),
                    viewState.getSelectedTracks(), viewState.getTracks(), viewState.getDownloadInfo(),
                    viewState.getTracksWithDownloadInfoAndSelection(), viewState.isReset(),
                    available, viewState.isDownloadTrackWhenNetworkUnavailable());
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkAvailableChangeEvent)) {
            return false;
        }
        NetworkAvailableChangeEvent other = (NetworkAvailableChangeEvent) o;
        return available == other.available;
    }

    @Override
    public int hashCode() {
        // The hash is 1 for available and 0 otherwise, which is consistent with equals comparing
        // only the flag.
        int value = available ? 1 : 0;
        return value != 0 ? 1 : value;
    }

    @Override
    public String toString() {
        return "NetworkAvailableChangeEvent(isAvailable=" + available + ")";
    }
}
