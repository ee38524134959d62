/*
 * Pairs a track's playing info with the track itself as an immutable value. equals and hashCode
 * combine both fields. isEmpty relies on that equality to spot the placeholder from
 * EmptyTrackProvider.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackPlayingInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Track信息，包含Track播放信息及自定义的信息
 *
 */

public final class TrackCustomInfoItem {
    private final TrackPlayingInfo playingInfo;
    private final Track track;

    public TrackCustomInfoItem(TrackPlayingInfo playingInfo, Track track) {
        Intrinsics.checkParameterIsNotNull(playingInfo, "playingInfo");
        Intrinsics.checkParameterIsNotNull(track, "track");
        this.playingInfo = playingInfo;
        this.track = track;
    }

    /**
     * Compares by value, not identity. Any item whose playing info and track equal the
     * placeholder's counts as empty, not only the shared instance.
     */
    public final boolean isEmpty() {
        return Intrinsics.areEqual((Object) this, (Object) EmptyTrackProvider.getEmptyTrack());
    }

    public final TrackPlayingInfo getPlayingInfo() {
        return playingInfo;
    }

    public final Track getTrack() {
        return track;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrackCustomInfoItem)) {
            return false;
        }
        TrackCustomInfoItem other = (TrackCustomInfoItem) o;
        return Intrinsics.areEqual(playingInfo, other.playingInfo)
                && Intrinsics.areEqual(track, other.track);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the usual multiplier of 31, matching equals, which compares
        // the same two fields.
        int result = (playingInfo != null ? playingInfo.hashCode() : 0) * 31;
        return result + (track != null ? track.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TrackCustomInfoItem(playingInfo=" + playingInfo + ", track=" + track + ")";
    }
}
