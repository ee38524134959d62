/*
 * Raises the network-unavailable notice when the custom view state reports a track download
 * without network. It reads one flag from the wrapped CustomViewState and sets
 * notifyNetworkUnavailable, leaving every other NoticeViewState field as it is. Equality and
 * hashing go by the wrapped state.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.ui.listen.custom.CustomViewState;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadTrackWhenNetworkUnavailable implements Transformer<NoticeViewState> {
    private final CustomViewState customViewState;

    public DownloadTrackWhenNetworkUnavailable(CustomViewState customViewState2) {
        Intrinsics.checkNotNullParameter(customViewState2, "customViewState");
        this.customViewState = customViewState2;
    }

    @Override
    public NoticeViewState transform(NoticeViewState noticeViewState) {
        Intrinsics.checkNotNullParameter(noticeViewState, "viewState");
        // Null when the custom flag is off or the notice is already raised, so repeated calls
        // produce no new states.
        if (!this.customViewState.isDownloadTrackWhenNetworkUnavailable() || noticeViewState.getNotifyNetworkUnavailable()) {
            return null;
        }
        // Mask 59 has only bit 4 clear, so notifyNetworkUnavailable becomes true and the other
        // five fields are kept.
        return NoticeViewState.copy$default(noticeViewState, false, false, true, false, false, false, 59, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof DownloadTrackWhenNetworkUnavailable) && Intrinsics.areEqual(this.customViewState, ((DownloadTrackWhenNetworkUnavailable) obj).customViewState);
        }
        return true;
    }

    @Override
    public int hashCode() {
        CustomViewState customViewState2 = this.customViewState;
        if (customViewState2 != null) {
            return customViewState2.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "DownloadTrackWhenNetworkUnavailable(customViewState=" + this.customViewState + ")";
    }
}
