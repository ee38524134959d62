/*
 * Replaces the categorised track data in a CustomViewState. transform returns null when the state
 * already holds an equal list. Otherwise it rebuilds the state through
 * CustomViewState.Companion.create, with the new list plus the old media, custom info, download
 * info and flags. Two events are equal when their lists are equal.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 更新Track
 *
 */

public final class UpdateTrackDataEvent implements Transformer<CustomViewState> {
    private final List<TrackCategoryWithTracksAndResources> tracks;

    public UpdateTrackDataEvent(List<TrackCategoryWithTracksAndResources> tracks) {
        Intrinsics.checkParameterIsNotNull(tracks, "tracks");
        this.tracks = tracks;
    }

    @Override
    public CustomViewState transform(CustomViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        // List equality compares elements in order, so the same categories in a different order
        // count as a change.
        if (Intrinsics.areEqual(viewState.getTracks(), tracks)) {
            return null;
        }
        // Unlike copy, create receives no selected tracks and no combined list, so those come from
        // create rather than from the old state.
        return CustomViewState.Companion.create(
                viewState.getPlayingMedia(),
                viewState.getCustomInfo(),
                tracks,
                viewState.getDownloadInfo(),
                viewState.isReset(),
                viewState.isNetworkAvailable(),
                viewState.isDownloadTrackWhenNetworkUnavailable());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateTrackDataEvent)) {
            return false;
        }
        UpdateTrackDataEvent other = (UpdateTrackDataEvent) o;
        return Intrinsics.areEqual(tracks, other.tracks);
    }

    @Override
    public int hashCode() {
        return tracks != null ? tracks.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UpdateTrackDataEvent(tracks=" + tracks + ")";
    }
}
