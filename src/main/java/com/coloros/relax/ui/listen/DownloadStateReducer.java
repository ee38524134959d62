package com.coloros.relax.ui.listen;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.basic.ui.Transformer;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Folds one batch of download results into the notice state. It can only turn the error and
 * downloading flags on, never off.
 */
public final class DownloadStateReducer implements Transformer<NoticeViewState> {
    public static final Factory factory = new Factory(null);
    // 1 updates the media flags, 2 the track flags
    private final int mMode;
    private final Map<String, DownloadInfo<String>> mDownloadInfo;

    public DownloadStateReducer(int i, Map<String, DownloadInfo<String>> map) {
        Intrinsics.checkNotNullParameter(map, "downloadInfo");
        this.mMode = i;
        this.mDownloadInfo = map;
    }

    @Override
    public NoticeViewState transform(NoticeViewState noticeViewState) {
        boolean z;
        boolean z2;
        boolean z3;
        Object obj2;
        boolean z4;
        Object obj;
        boolean z5;
        boolean z6;
        Intrinsics.checkNotNullParameter(noticeViewState, "viewState");
        boolean z7 = false;
        boolean z8;
        boolean z9;
        // first item that failed to download
        Iterator it = this.mDownloadInfo.values().iterator();
        while (true) {
            z = true;
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((DownloadInfo) obj).getStatus() == DownloadInfo.Status.ERROR) {
                z5 = true;
            } else {
                z5 = false;
            }
            if (z5) {
                break;
            }
        }
        if (obj != null) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (z2) {
            z3 = true;
        } else {
            z3 = false;
        }
        // first item that has not failed
        Iterator it2 = this.mDownloadInfo.values().iterator();
        while (true) {
            if (!it2.hasNext()) {
                obj2 = null;
                break;
            }
            obj2 = it2.next();
            if (((DownloadInfo) obj2).getStatus() != DownloadInfo.Status.ERROR) {
                z6 = true;
            } else {
                z6 = false;
            }
            if (z6) {
                break;
            }
        }
        if (obj2 != null) {
            z7 = true;
        }
        int i = this.mMode;
        // Any mode other than 1 or 2 keeps every flag, so the method returns null below.
        if (i != 1) {
            if (i != 2) {
                z8 = noticeViewState.getNotifyErrorDownloadMedia();
                z9 = noticeViewState.getNotifyErrorDownloadTrack();
                z4 = noticeViewState.getHasDownloadingMediaItem();
                z = noticeViewState.getHasDownloadingTrackItem();
            } else {
                boolean notifyErrorDownloadMedia = noticeViewState.getNotifyErrorDownloadMedia();
                z9 = z3 ? true : noticeViewState.getNotifyErrorDownloadTrack();
                z = z7 ? true : noticeViewState.getHasDownloadingTrackItem();
                z4 = noticeViewState.getHasDownloadingMediaItem();
                z8 = notifyErrorDownloadMedia;
            }
        } else {
            z8 = z3 ? true : noticeViewState.getNotifyErrorDownloadMedia();
            boolean notifyErrorDownloadTrack = noticeViewState.getNotifyErrorDownloadTrack();
            z4 = z7 ? true : noticeViewState.getHasDownloadingMediaItem();
            z = noticeViewState.getHasDownloadingTrackItem();
            z9 = notifyErrorDownloadTrack;
        }
        // Returns null when no flag changed, so callers do not emit an identical state.
        if (z8 == noticeViewState.getNotifyErrorDownloadMedia() && z9 == noticeViewState.getNotifyErrorDownloadTrack() && z == noticeViewState.getHasDownloadingTrackItem() && z4 == noticeViewState.getHasDownloadingMediaItem()) {
            return null;
        }
        // Mask 12 keeps notifyNetworkUnavailable and isNetworkAvailable and replaces the other
        // four with the computed values.
        return NoticeViewState.copy$default(noticeViewState, noticeViewState.getNotifyErrorDownloadMedia() == z8 ? noticeViewState.getNotifyErrorDownloadMedia() : z8, noticeViewState.getNotifyErrorDownloadTrack() == z9 ? noticeViewState.getNotifyErrorDownloadTrack() : z9, false, false, z4, z, 12, null);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DownloadStateReducer forMedia(Map<String, DownloadInfo<String>> map) {
            Intrinsics.checkNotNullParameter(map, "downloadInfo");
            return new DownloadStateReducer(1, map);
        }

        public final DownloadStateReducer forTrack(Map<String, DownloadInfo<String>> map) {
            Intrinsics.checkNotNullParameter(map, "downloadInfo");
            return new DownloadStateReducer(2, map);
        }
    }
}
