/*
 * Reduces a map of download results to the four download fields of NoticeViewState, for either
 * media or tracks. transform scans the map twice: once for the first ERROR item, and once for the
 * first item that is neither ERROR nor SUCCESS. It turns the two scans into hasError and
 * hasNonError. The mode chosen through Factory decides which pair of fields those two booleans
 * write. The two network fields are carried over untouched, and null comes back when nothing would
 * change.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.basic.ui.Transformer;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Folds one batch of download results into the notice state. It can only turn the error flags
 * on, never off; the downloading flag follows whether the batch still has an unfinished item.
 */
public final class DownloadStateReducer implements Transformer<NoticeViewState> {
    /**
     * Shared entry point: forMedia builds a mode 1 reducer and forTrack a mode 2 reducer.
     */
    public static final Factory factory = new Factory(null);
    // 1 updates the media flags, 2 the track flags
    private final int mMode;
    /**
     * Keyed download results. Only the values are read, and they are iterated twice per transform,
     * once for each scan.
     */
    private final Map<String, DownloadInfo<String>> mDownloadInfo;

    public DownloadStateReducer(int mode, Map<String, DownloadInfo<String>> downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        this.mMode = mode;
        this.mDownloadInfo = downloadInfo;
    }

    /**
     * Returns null when the four download fields come out equal to the current ones, and a copy
     * otherwise. An empty map finds neither an error nor an unfinished item, so hasError and
     * hasNonError are false and the downloading flag for the mode is cleared.
     */
    @Override
    public NoticeViewState transform(NoticeViewState noticeViewState) {
        boolean hasDownloadingTrack;
        boolean hasError;
        Object firstNonError;
        boolean hasDownloadingMedia;
        Object firstError;
        boolean isError;
        boolean isNotError;
        Intrinsics.checkNotNullParameter(noticeViewState, "viewState");
        boolean hasNonError = false;
        boolean notifyErrorMedia;
        boolean notifyErrorTrack;
        // first item that failed to download
        Iterator errorIt = this.mDownloadInfo.values().iterator();
        // Stops at the first ERROR value; firstError stays null when the map holds none.
        while (true) {
            hasDownloadingTrack = true;
            if (!errorIt.hasNext()) {
                firstError = null;
                break;
            }
            firstError = errorIt.next();
            if (((DownloadInfo) firstError).getStatus() == DownloadInfo.Status.ERROR) {
                isError = true;
            } else {
                isError = false;
            }
            if (isError) {
                break;
            }
        }
        hasError = firstError != null;
        // first item that has neither failed nor finished
        Iterator nonErrorIt = this.mDownloadInfo.values().iterator();
        // Any status other than ERROR and SUCCESS counts as still in progress. For example, a
        // batch {a: SUCCESS, b: ERROR} has no such item, so hasNonError stays false.
        while (true) {
            if (!nonErrorIt.hasNext()) {
                firstNonError = null;
                break;
            }
            firstNonError = nonErrorIt.next();
            if (((DownloadInfo) firstNonError).getStatus() != DownloadInfo.Status.ERROR && ((DownloadInfo) firstNonError).getStatus() != DownloadInfo.Status.SUCCESS) {
                isNotError = true;
            } else {
                isNotError = false;
            }
            if (isNotError) {
                break;
            }
        }
        if (firstNonError != null) {
            hasNonError = true;
        }
        // Mode 1 writes the media pair and mode 2 the track pair. Any other mode keeps all four
        // fields, so the check below returns null.
        int mode = this.mMode;
        if (mode != 1) {
            if (mode != 2) {
                notifyErrorMedia = noticeViewState.getNotifyErrorDownloadMedia();
                notifyErrorTrack = noticeViewState.getNotifyErrorDownloadTrack();
                hasDownloadingMedia = noticeViewState.getHasDownloadingMediaItem();
                hasDownloadingTrack = noticeViewState.getHasDownloadingTrackItem();
            } else {
                boolean notifyErrorDownloadMedia = noticeViewState.getNotifyErrorDownloadMedia();
                // An error only sets the flag; with no error the current value is kept, so a
                // raised flag stays raised.
                notifyErrorTrack = hasError ? true : noticeViewState.getNotifyErrorDownloadTrack();
                hasDownloadingTrack = hasNonError;
                hasDownloadingMedia = noticeViewState.getHasDownloadingMediaItem();
                notifyErrorMedia = notifyErrorDownloadMedia;
            }
        } else {
            // Example: {a: SUCCESS, b: ERROR} in mode 1 gives notifyErrorMedia true and
            // hasDownloadingMedia false, and leaves the track fields as they were.
            notifyErrorMedia = hasError ? true : noticeViewState.getNotifyErrorDownloadMedia();
            boolean notifyErrorDownloadTrack = noticeViewState.getNotifyErrorDownloadTrack();
            hasDownloadingMedia = hasNonError;
            hasDownloadingTrack = noticeViewState.getHasDownloadingTrackItem();
            notifyErrorTrack = notifyErrorDownloadTrack;
        }
        // Comparing against the current state means a batch that changes nothing yields null
        // instead of an equal copy.
        if (notifyErrorMedia == noticeViewState.getNotifyErrorDownloadMedia() && notifyErrorTrack == noticeViewState.getNotifyErrorDownloadTrack() && hasDownloadingTrack == noticeViewState.getHasDownloadingTrackItem() && hasDownloadingMedia == noticeViewState.getHasDownloadingMediaItem()) {
            return null;
        }
        // Mask 12 keeps bits 4 and 8, which are notifyNetworkUnavailable and isNetworkAvailable.
        // The other four fields take the computed values; both conditional arguments resolve to
        // the computed flag either way.
        return NoticeViewState.copy$default(noticeViewState, noticeViewState.getNotifyErrorDownloadMedia() == notifyErrorMedia ? noticeViewState.getNotifyErrorDownloadMedia() : notifyErrorMedia, noticeViewState.getNotifyErrorDownloadTrack() == notifyErrorTrack ? noticeViewState.getNotifyErrorDownloadTrack() : notifyErrorTrack, false, false, hasDownloadingMedia, hasDownloadingTrack, 12, null);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Mode 1: the batch sets notifyErrorDownloadMedia and hasDownloadingMediaItem.
         */
        public final DownloadStateReducer forMedia(Map<String, DownloadInfo<String>> map) {
            Intrinsics.checkNotNullParameter(map, "downloadInfo");
            return new DownloadStateReducer(1, map);
        }

        /**
         * Mode 2: the batch sets notifyErrorDownloadTrack and hasDownloadingTrackItem.
         */
        public final DownloadStateReducer forTrack(Map<String, DownloadInfo<String>> map) {
            Intrinsics.checkNotNullParameter(map, "downloadInfo");
            return new DownloadStateReducer(2, map);
        }
    }
}
