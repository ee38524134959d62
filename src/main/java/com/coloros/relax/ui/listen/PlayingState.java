/*
 * Holds the playing media, its custom volume info and the selected tracks keyed by int, and
 * applies them to a ListenViewState. transform returns null when all three already equal the view
 * state's values. Otherwise it returns a copy carrying all three, and clears the has-played flag
 * only when the media id changes. equals, hashCode and toString cover the same three fields, and
 * copy builds a fresh instance from them.
 */
package com.coloros.relax.ui.listen;

import android.util.SparseArray;

import com.coloros.basic.ui.Transformable;
import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.MediaCustomInfoWithVolume;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.TrackWithResources;

import kotlin.jvm.internal.Intrinsics;

/**
 * 记录播放中的音轨/媒体/自定义信息
 */
public final class PlayingState implements Transformer<ListenViewState>, Transformable {
    private final MediaWithResources playingMedia;
    private final MediaCustomInfoWithVolume customInfo;
    private final SparseArray<TrackWithResources> playingTracks;

    public PlayingState(MediaWithResources playingMedia, MediaCustomInfoWithVolume customInfo,
            SparseArray<TrackWithResources> playingTracks) {
        // Only playingTracks is required to be non-null; the media and the custom info may be
        // null.
        Intrinsics.checkNotNullParameter(playingTracks, "playingTracks");
        this.playingMedia = playingMedia;
        this.customInfo = customInfo;
        this.playingTracks = playingTracks;
    }

    public final MediaWithResources getPlayingMedia() {
        return playingMedia;
    }

        @Override
        public ListenViewState transform(ListenViewState viewState) {
            Intrinsics.checkNotNullParameter(viewState, "viewState");
            // All three values already match the view state, so no new state is built.
            if (Intrinsics.areEqual(viewState.getPlayingMedia(), playingMedia)
                    && Intrinsics.areEqual(viewState.getCustomInfo(), customInfo)
                    && Intrinsics.areEqual(viewState.getSelectedTracks(), playingTracks)) {
                return null;
            } else {
                // A media change is judged by id, not by object. A missing media or inner media
                // counts as a null id, so going from null to a media with id 5 is a change. A
                // different object that still has id 5 is not a change, and its getHasMediaPlayed
                // value is kept.
                final MediaWithResources viewMedia = viewState.getPlayingMedia();
                final MediaWithResources state = playingMedia;
                final boolean isMediaChanged = !Intrinsics.areEqual(
                        viewMedia == null || viewMedia.getMedia() == null ? null : viewMedia.getMedia().getId(),
                        state == null || state.getMedia() == null ? null : state.getMedia().getId());

                // The copy writes playingMedia, customInfo and playingTracks, and sets the
                // has-played flag to false on a media change or to the view state's own value
                // otherwise.
                return ListenViewState.copy$default(viewState, false,
                    false, null, playingMedia,
                    isMediaChanged ? false : viewState.getHasMediaPlayed(), customInfo,
                        playingTracks, null, false, 391, null);
            }
        }

    /**
     * Same rule as the constructor: playingTracks must be non-null.
     */
    public final PlayingState copy(MediaWithResources playingMedia,
            MediaCustomInfoWithVolume customInfo,
            SparseArray<TrackWithResources> playingTracks) {
        Intrinsics.checkNotNullParameter(playingTracks, "playingTracks");
        return new PlayingState(playingMedia, customInfo, playingTracks);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Compares the same three fields that hashCode folds, so equal instances hash alike.
        if (other instanceof PlayingState) {
            PlayingState instance = (PlayingState) other;
            return Intrinsics.areEqual(playingMedia, instance.playingMedia)
                && Intrinsics.areEqual(customInfo, instance.customInfo)
                && Intrinsics.areEqual(playingTracks, instance.playingTracks);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with a multiplier of 31, using 0 for null; e.g. hashes 2, 3 and 4
        // give (2*31 + 3)*31 + 4 = 2019.
        int hashcode = (playingMedia != null ? playingMedia.hashCode() : 0) * 31;

        hashcode = (hashcode + (customInfo != null ? customInfo.hashCode() : 0)) * 31;

        return hashcode + (playingTracks != null ? playingTracks.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PlayingState(playingMedia=" + playingMedia + ", customInfo=" + customInfo
            + ", playingTracks=" + playingTracks + ")";
    }

    public final MediaCustomInfoWithVolume getCustomInfo() {
        return customInfo;
    }

    public final SparseArray<TrackWithResources> getPlayingTracks() {
        return playingTracks;
    }
}
