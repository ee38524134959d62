/*
 * Derives the download-related flags of a MapNoticeItemState from a snapshot of download entries
 * keyed by string. transform scans the entries three times: for an error at progress 200, for any
 * error, and for any entry that has neither failed nor succeeded. It then raises the invalid-city
 * or error-city flag and recomputes the downloading flag. Neither notify flag is cleared here:
 * with no matching entry, each keeps the value it had in the incoming state.
 */
package com.coloros.map.download;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.basic.ui.Transformer;

import java.util.Iterator;
import java.util.Map;

/**
 * Get new item state for download
 * reducer for download state item
 */
public final class DownloadStateReducer implements Transformer<MapNoticeItemState> {

    public static final Companion Companion = new Companion();

    /**
     * Snapshot passed in at construction; only its values are read, and the keys play no part in
     * the result.
     */
    private final Map<String, DownloadInfo<String>> downloadInfo;

    public DownloadStateReducer(Map<String, DownloadInfo<String>> downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public MapNoticeItemState transform(MapNoticeItemState viewState) {
        // Takes the first entry that failed at progress 200, if any; such an entry also matches
        // the plain error scan below.
        Iterable completedErrorCandidates = (Iterable) downloadInfo.values();
        Object completedErrorMatch = null;
        Iterator completedErrorIterator = completedErrorCandidates.iterator();
        while (true) {
            if (completedErrorIterator.hasNext()) {
                Object item = completedErrorIterator.next();
                DownloadInfo info = (DownloadInfo) item;
                if (info.getStatus() == DownloadInfo.Status.ERROR && info.getProgress() == 200) {
                    completedErrorMatch = item;
                    break;
                }
            } else {
                break;
            }
        }
        Object downloadInfoWithCompletedError = completedErrorMatch;
        boolean changed = true;
        boolean hasCompletedError = downloadInfoWithCompletedError != null;
        boolean invalidDownloadCity = hasCompletedError ? true : viewState.getNotifyInvalidDownloadCity();

        Iterable errorCandidates = (Iterable) downloadInfo.values();
        Object errorMatch = null;
        Iterator errorIterator = errorCandidates.iterator();
        while (true) {
            if (errorIterator.hasNext()) {
                Object item = errorIterator.next();
                if (((DownloadInfo) item).getStatus() == DownloadInfo.Status.ERROR) {
                    errorMatch = item;
                    break;
                }
            } else {
                break;
            }
        }
        Object downloadInfoWithError = errorMatch;
        boolean hasError = downloadInfoWithError != null;

        Iterable downloadingCandidates = (Iterable) downloadInfo.values();
        Object downloadingMatch = null;
        Iterator downloadingIterator = downloadingCandidates.iterator();
        while (true) {
            if (downloadingIterator.hasNext()) {
                Object item = downloadingIterator.next();
                if (((DownloadInfo) item).getStatus() != DownloadInfo.Status.ERROR && ((DownloadInfo) item).getStatus() != DownloadInfo.Status.SUCCESS) {
                    downloadingMatch = item;
                    break;
                }
            } else {
                break;
            }
        }
        Object downloadInfoWithoutError = downloadingMatch;
        boolean hasDownloadingItem = downloadInfoWithoutError != null;

        // A completed-error entry suppresses this flag even when other entries also failed.
        // Example: one entry in ERROR at progress 50 and none at 200 gives hasError true and
        // hasCompletedError false, so the flag becomes true; add an ERROR entry at progress 200
        // and the old value is kept instead.
        boolean errorDownloadCity = hasError && !hasCompletedError ? true : viewState.getNotifyErrorDownloadCity();

        // Null is returned when all three derived values equal those already in viewState; an
        // empty map gives hasDownloadingItem false and keeps both notify flags.
        if (errorDownloadCity == viewState.getNotifyErrorDownloadCity()
                && hasDownloadingItem == viewState.getHasDownloadingItem()
                && invalidDownloadCity == viewState.getNotifyInvalidDownloadCity()) {
            changed = false;
        }

        if (changed) {
            // Copies viewState with the error-city flag, the invalid-city flag and the downloading
            // flag replaced by the derived values.
            return MapNoticeItemState.copy$default(viewState, viewState.getNotifyErrorDownloadCity() == errorDownloadCity ? viewState.getNotifyErrorDownloadCity() : errorDownloadCity, false, viewState.getNotifyInvalidDownloadCity() == invalidDownloadCity ? viewState.getNotifyInvalidDownloadCity() : invalidDownloadCity, false, hasDownloadingItem, 10, null);
        }

        return null;
    }

    /**
     * Companion for this class
     */
    public static final class Companion {

        private Companion() {
        }

        public final DownloadStateReducer create(Map<String, DownloadInfo<String>> downloadInfo) {
            return new DownloadStateReducer(downloadInfo);
        }
    }
}
