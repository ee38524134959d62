/*
 * Holds, for one media id, track playing info by slot position and the queue of positions in the
 * order they were added, plus a flag marking the default state. newEmptyInstance builds that
 * default form through Companion, and contentEquals lets callers check whether new slot data and a
 * new queue match what is held.
 */
package com.coloros.relax.bean;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * A local bean to remember track position and position added queue.
 */
public final class MediaCustomInfo {

    /**
     * Number of slots, and so the length of EMPTY_ARRAY.
     */
    public static final int MAX_PLAYING_TRACK = 5;

    public static final Companion Companion = new Companion();

    /**
     * Five null slots shared by every empty instance; getInfoInPosition hands out this same array
     * object.
     */
    private static final TrackPlayingInfo[] EMPTY_ARRAY = new TrackPlayingInfo[MAX_PLAYING_TRACK];

    private final String mediaId;

    // true : 当前的custom信息为默认值.
    private final boolean isDefault;

    private final TrackPlayingInfo[] infoInPosition;
    private final List<Integer> positionAddedQueue;

    public MediaCustomInfo(String mediaId, TrackPlayingInfo[] infoInPosition,
                           List<Integer> positionAddedQueue, boolean isDefault) {
        this.mediaId = mediaId;
        this.infoInPosition = infoInPosition;
        this.positionAddedQueue = positionAddedQueue;
        this.isDefault = isDefault;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public TrackPlayingInfo[] getInfoInPosition() {
        return infoInPosition;
    }

    public List<Integer> getPositionAddedQueue() {
        return positionAddedQueue;
    }

    public boolean contentEquals(
            TrackPlayingInfo[] infoInPositionIn,
            List<Integer> positionAddedQueueIn) {
        // Arrays.equals compares element by element with equals and treats two null arrays as
        // equal. The queues are compared as int arrays, so order matters: [0, 1] and [1, 0]
        // differ.
        boolean result = Arrays.equals(infoInPositionIn, infoInPosition);
        result &= Arrays.equals(
                CollectionsKt.toIntArray(positionAddedQueueIn),
                CollectionsKt.toIntArray(positionAddedQueue));
        return result;
    }

    public static MediaCustomInfo newEmptyInstance(String mediaId) {
        return Companion.newEmptyInstance(mediaId);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Create a empty instance.
         */
        public final MediaCustomInfo newEmptyInstance(String mediaId) {
            // isDefault is true and the queue is empty, so a freshly made empty info reads as the
            // default.
            return new MediaCustomInfo(mediaId, EMPTY_ARRAY, CollectionsKt.emptyList(), true);
        }
    }

}
