/*
 * Applies a new playing status to the media-list view state. transform returns null when the
 * status is the same object; otherwise it returns a copy with the new status and a derived list
 * that has the selection merged again. equals and hashCode depend only on the status.
 */
package com.coloros.relax.ui.listen.medialist;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.PlayingStatus;

import kotlin.jvm.internal.Intrinsics;

final class PlayingStatusState implements Transformer<MediaListViewState> {
    private final PlayingStatus playingStatus;

    public PlayingStatusState(PlayingStatus playingStatus2) {
        Intrinsics.checkParameterIsNotNull(playingStatus2, "playingStatus");
        this.playingStatus = playingStatus2;
    }

    @Override
    public MediaListViewState transform(MediaListViewState mediaListViewState) {
        Intrinsics.checkParameterIsNotNull(mediaListViewState, "viewState");
        PlayingStatus playingStatus2 = mediaListViewState.getPlayingStatus();
        PlayingStatus playingStatus3 = this.playingStatus;
        // mergeSelection runs on the current decorated list, not on the raw medias, so the
        // download info already merged there is kept and not merged again. The status comparison
        // is by reference.
        return playingStatus2 != playingStatus3 ? mediaListViewState.copy(playingStatus3, mediaListViewState.getRequestStatus(), mediaListViewState.getSelectedMediaId(), mediaListViewState.getMedias(), mediaListViewState.getDownloadInfo(), MediaListViewState.Companion.mergeSelection(mediaListViewState.getMediasWithDownloadInfoAndSelection(), mediaListViewState.getSelectedMediaId(), this.playingStatus)) : null;
    }

    @Override
    public int hashCode() {
        PlayingStatus playingStatus2 = this.playingStatus;
        if (playingStatus2 != null) {
            return playingStatus2.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "PlayingStatusChange(playingStatus=" + this.playingStatus + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof PlayingStatusState) && Intrinsics.areEqual(this.playingStatus, ((PlayingStatusState) obj).playingStatus)) {
            return true;
        }
        return false;
    }
}
