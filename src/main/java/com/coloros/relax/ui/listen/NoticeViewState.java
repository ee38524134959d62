package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformable;

/**
 * Immutable set of notice and network flags. Transformers derive new instances through
 * copy$default.
 */
public final class NoticeViewState implements Transformable {
    private final boolean notifyErrorDownloadMedia;
    private final boolean notifyErrorDownloadTrack;
    private final boolean notifyNetworkUnavailable;
    private final boolean isNetworkAvailable;
    private final boolean hasDownloadingMediaItem;
    private final boolean hasDownloadingTrackItem;

    public NoticeViewState(boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6) {
        this.notifyErrorDownloadMedia = z;
        this.notifyErrorDownloadTrack = z2;
        this.notifyNetworkUnavailable = z3;
        this.isNetworkAvailable = z4;
        this.hasDownloadingMediaItem = z5;
        this.hasDownloadingTrackItem = z6;
    }

    /**
     * Bit n of i set keeps field n. The bits are 1 errorMedia, 2 errorTrack, 4 notifyNetwork, 8
     * networkAvailable, 16 downloadingMedia and 32 downloadingTrack. For example, 59 replaces only
     * notifyNetworkUnavailable.
     */
    public static NoticeViewState copy$default(NoticeViewState noticeViewState, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, int i, Object obj) {
        return noticeViewState.copy((i & 1) != 0 ? noticeViewState.notifyErrorDownloadMedia : z, (i & 2) != 0 ? noticeViewState.notifyErrorDownloadTrack : z2, (i & 4) != 0 ? noticeViewState.notifyNetworkUnavailable : z3, (i & 8) != 0 ? noticeViewState.isNetworkAvailable : z4, (i & 16) != 0 ? noticeViewState.hasDownloadingMediaItem : z5, (i & 32) != 0 ? noticeViewState.hasDownloadingTrackItem : z6);
    }

    public final NoticeViewState copy(boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6) {
        return new NoticeViewState(z, z2, z3, z4, z5, z6);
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
            return (obj instanceof NoticeViewState) && this.notifyErrorDownloadMedia == ((NoticeViewState) obj).notifyErrorDownloadMedia && this.notifyErrorDownloadTrack == ((NoticeViewState) obj).notifyErrorDownloadTrack && this.notifyNetworkUnavailable == ((NoticeViewState) obj).notifyNetworkUnavailable && this.isNetworkAvailable == ((NoticeViewState) obj).isNetworkAvailable && this.hasDownloadingMediaItem == ((NoticeViewState) obj).hasDownloadingMediaItem && this.hasDownloadingTrackItem == ((NoticeViewState) obj).hasDownloadingTrackItem;
        }
        return true;
    }

    /**
     * 31-multiplier fold in field order. Keep it consistent with equals if a field is added.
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
