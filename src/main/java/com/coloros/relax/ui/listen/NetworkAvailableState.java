/*
 * Records a change in network availability in NoticeViewState. transform does nothing when the
 * stored value already matches. When the network drops while a media or track download is in
 * progress, it also raises notifyNetworkUnavailable.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkAvailableState implements Transformer<NoticeViewState> {
    private final boolean isAvailable;

    public NetworkAvailableState(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public NoticeViewState transform(NoticeViewState noticeViewState) {
        Intrinsics.checkNotNullParameter(noticeViewState, "viewState");
        if (noticeViewState.isNetworkAvailable() != this.isAvailable) {
            // Coming online, or going offline with nothing downloading: mask 55 clears only bit 8,
            // so just isNetworkAvailable changes and the notice keeps its value.
            if (this.isAvailable || !(noticeViewState.getHasDownloadingTrackItem() || noticeViewState.getHasDownloadingMediaItem())) {
                return NoticeViewState.copy$default(noticeViewState, false, false, false, this.isAvailable, false, false, 55, null);
            }
            // Going offline mid-download: mask 51 clears bits 4 and 8, so the notice becomes true
            // and isNetworkAvailable false. For example, a state that is available with
            // hasDownloadingTrackItem true, given false, takes this branch.
            return NoticeViewState.copy$default(noticeViewState, false, false, true, this.isAvailable, false, false, 51, null);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof NetworkAvailableState) && this.isAvailable == ((NetworkAvailableState) obj).isAvailable;
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean z = this.isAvailable;
        return (z ? 1 : 0) + 0;
    }

    @Override
    public String toString() {
        return "NetworkAvailableState(isAvailable=" + this.isAvailable + ")";
    }
}
