/*
 * Installs a new download-info map into the media-list view state. transform returns null when the
 * state already holds this same map object; otherwise it returns a copy that stores the map and
 * rebuilds the derived list. equals and hashCode depend only on the map, so two steps carrying
 * equal maps compare equal.
 */
package com.coloros.relax.ui.listen.medialist;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.basic.ui.Transformer;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class DownloadInfoState implements Transformer<MediaListViewState> {
    private final Map<String, DownloadInfo<String>> downloadInfo;

    public DownloadInfoState(Map<String, DownloadInfo<String>> map) {
        Intrinsics.checkParameterIsNotNull(map, "downloadInfo");
        this.downloadInfo = map;
    }

    @Override
    public MediaListViewState transform(MediaListViewState mediaListViewState) {
        Intrinsics.checkParameterIsNotNull(mediaListViewState, "viewState");
        Map downloadInfo2 = mediaListViewState.getDownloadInfo();
        Map<String, DownloadInfo<String>> map = this.downloadInfo;
        // The check is by reference, so a new map with equal entries still produces a copy. The
        // derived list is rebuilt from the raw getMedias list: mergeDownloadInfo runs first, then
        // mergeSelection applies the current selected id and playing status.
        return downloadInfo2 != map ? mediaListViewState.copy(mediaListViewState.getPlayingStatus(), mediaListViewState.getRequestStatus(), mediaListViewState.getSelectedMediaId(), mediaListViewState.getMedias(), map, MediaListViewState.Companion.mergeSelection(MediaListViewState.Companion.mergeDownloadInfo(mediaListViewState.getMedias(), this.downloadInfo), mediaListViewState.getSelectedMediaId(), mediaListViewState.getPlayingStatus())) : null;
    }

    @Override
    public int hashCode() {
        Map<String, DownloadInfo<String>> map = this.downloadInfo;
        if (map != null) {
            return map.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "DownloadInfoState(downloadInfo=" + this.downloadInfo + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof DownloadInfoState) && Intrinsics.areEqual((Object) this.downloadInfo, (Object) ((DownloadInfoState) obj).downloadInfo)) {
            return true;
        }
        return false;
    }
}
