/*
 * Holds one shared placeholder TrackCustomInfoItem, built from the "empty_track" string and -1
 * values. getEmptyTrack returns it, and TrackCustomInfoItem.isEmpty uses it as the value to
 * compare against.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackPlayingInfo;

/**
 * 空的track
 */

public final class EmptyTrackProvider {
    /**
     * Created once when the class loads, so every caller gets the same instance.
     */
    private static final TrackCustomInfoItem EMPTY_TRACK = new TrackCustomInfoItem(
            new TrackPlayingInfo(
                    "empty_track",
                    -1),
            new Track(
                    "empty_track",
                    "empty_track",
                    -1,
                    "empty_track",
                    -1,
                    -1,
                    false,
                    false,
                    "empty_track",
                    false));

    public static final TrackCustomInfoItem getEmptyTrack(){
        return EMPTY_TRACK;
    }
}
