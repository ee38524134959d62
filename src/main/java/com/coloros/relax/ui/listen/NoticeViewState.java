/*
 * Immutable set of six flags behind the listen screen's notices. They cover error notices for
 * media and track downloads, the network-unavailable notice, current network availability, and
 * whether a media or track item is still downloading. Transformers such as DownloadStateReducer,
 * NetworkAvailableState, ExecutorStateReducer and DownloadTrackWhenNetworkUnavailable read the
 * state and return a changed copy or null. They build copies through copy$default, so each changes
 * only the fields its mask leaves clear. Equality and hashing cover all six flags.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformable;

public final class NoticeViewState implements Transformable {
    /**
     * Raised by mode 1 of DownloadStateReducer when a media download fails; that reducer never
     * lowers it.
     */
    private final boolean notifyErrorDownloadMedia;
    private final boolean notifyErrorDownloadTrack;
    /**
     * Raised when the network goes down during a download or an action needs the network.
     * NetworkAvailableState keeps its value when the network returns.
     */
    private final boolean notifyNetworkUnavailable;
    /**
     * Current connectivity, written by NetworkAvailableState.
     */
    private final boolean isNetworkAvailable;
    /**
     * Follows the latest media batch: true while that batch has an item that has neither failed
     * nor finished.
     */
    private final boolean hasDownloadingMediaItem;
    private final boolean hasDownloadingTrackItem;

    public NoticeViewState(boolean notifyErrorDownloadMedia, boolean notifyErrorDownloadTrack, boolean notifyNetworkUnavailable, boolean isNetworkAvailable, boolean hasDownloadingMediaItem, boolean hasDownloadingTrackItem) {
        this.notifyErrorDownloadMedia = notifyErrorDownloadMedia;
        this.notifyErrorDownloadTrack = notifyErrorDownloadTrack;
        this.notifyNetworkUnavailable = notifyNetworkUnavailable;
        this.isNetworkAvailable = isNetworkAvailable;
        this.hasDownloadingMediaItem = hasDownloadingMediaItem;
        this.hasDownloadingTrackItem = hasDownloadingTrackItem;
    }

    /**
     * Bit n of mask set keeps field n. The bits are 1 errorMedia, 2 errorTrack, 4 notifyNetwork, 8
     * networkAvailable, 16 downloadingMedia and 32 downloadingTrack. For example, 59 replaces only
     * notifyNetworkUnavailable.
     */
    public static NoticeViewState copy$default(NoticeViewState noticeViewState, boolean notifyErrorDownloadMedia, boolean notifyErrorDownloadTrack, boolean notifyNetworkUnavailable, boolean isNetworkAvailable, boolean hasDownloadingMediaItem, boolean hasDownloadingTrackItem, int mask, Object marker) {
        // The marker argument is not read. Values passed for kept fields are ignored, which is why
        // callers pass false for them.
        return noticeViewState.copy((mask & 1) != 0 ? noticeViewState.notifyErrorDownloadMedia : notifyErrorDownloadMedia, (mask & 2) != 0 ? noticeViewState.notifyErrorDownloadTrack : notifyErrorDownloadTrack, (mask & 4) != 0 ? noticeViewState.notifyNetworkUnavailable : notifyNetworkUnavailable, (mask & 8) != 0 ? noticeViewState.isNetworkAvailable : isNetworkAvailable, (mask & 16) != 0 ? noticeViewState.hasDownloadingMediaItem : hasDownloadingMediaItem, (mask & 32) != 0 ? noticeViewState.hasDownloadingTrackItem : hasDownloadingTrackItem);
    }

    /**
     * Plain constructor call; with only primitive fields there are no null checks.
     */
    public final NoticeViewState copy(boolean notifyErrorDownloadMedia, boolean notifyErrorDownloadTrack, boolean notifyNetworkUnavailable, boolean isNetworkAvailable, boolean hasDownloadingMediaItem, boolean hasDownloadingTrackItem) {
        return new NoticeViewState(notifyErrorDownloadMedia, notifyErrorDownloadTrack, notifyNetworkUnavailable, isNetworkAvailable, hasDownloadingMediaItem, hasDownloadingTrackItem);
    }

    public final boolean getNotifyErrorDownloadMedia() {
        return this.notifyErrorDownloadMedia;
    }

    public final boolean getNotifyErrorDownloadTrack() {
        return this.notifyErrorDownloadTrack;
    }

    public final boolean getNotifyNetworkUnavailable() {
        return this.notifyNetworkUnavailable;
    }

    public final boolean isNetworkAvailable() {
        return this.isNetworkAvailable;
    }

    public final boolean getHasDownloadingMediaItem() {
        return this.hasDownloadingMediaItem;
    }

    public final boolean getHasDownloadingTrackItem() {
        return this.hasDownloadingTrackItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal when all six flags match.
            return (obj instanceof NoticeViewState) && this.notifyErrorDownloadMedia == ((NoticeViewState) obj).notifyErrorDownloadMedia && this.notifyErrorDownloadTrack == ((NoticeViewState) obj).notifyErrorDownloadTrack && this.notifyNetworkUnavailable == ((NoticeViewState) obj).notifyNetworkUnavailable && this.isNetworkAvailable == ((NoticeViewState) obj).isNetworkAvailable && this.hasDownloadingMediaItem == ((NoticeViewState) obj).hasDownloadingMediaItem && this.hasDownloadingTrackItem == ((NoticeViewState) obj).hasDownloadingTrackItem;
        }
        return true;
    }

    /**
     * Folds the flags in declaration order with multiplier 31, counting true as 1. For example,
     * only hasDownloadingTrackItem true gives 1, and only notifyErrorDownloadMedia true gives 31^5
     * = 28629151.
     */
    @Override
    public int hashCode() {
        int i = this.notifyErrorDownloadMedia ? 1 : 0;
        int i3 = i * 31;
        int i7 = (i3 + (this.notifyErrorDownloadTrack ? 1 : 0)) * 31;
        int i12 = (i7 + (this.notifyNetworkUnavailable ? 1 : 0)) * 31;
        int i17 = (i12 + (this.isNetworkAvailable ? 1 : 0)) * 31;
        int i23 = (i17 + (this.hasDownloadingMediaItem ? 1 : 0)) * 31;
        return i23 + (this.hasDownloadingTrackItem ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NoticeViewState(notifyErrorDownloadMedia=" + this.notifyErrorDownloadMedia + ", notifyErrorDownloadTrack=" + this.notifyErrorDownloadTrack + ", notifyNetworkNetworkUnavailable=" + this.notifyNetworkUnavailable + ", isNetworkAvailable=" + this.isNetworkAvailable + ", hasDownloadingMediaItem=" + this.hasDownloadingMediaItem + ", hasDownloadingTrackItem=" + this.hasDownloadingTrackItem + ")";
    }
}
