/*
 * Applies a newly selected media id to the media-list view state and returns null when the id is
 * unchanged. equals and hashCode depend only on the id string, so two steps for the same id are
 * equal.
 */
package com.coloros.relax.ui.listen.medialist;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

final class SelectionState implements Transformer<MediaListViewState> {
    private final String selectedMediaId;

    /**
     * The constructor rejects null, so this step can only set a selection and never clear it.
     */
    public SelectionState(String str) {
        Intrinsics.checkParameterIsNotNull(str, "selectedMediaId");
        this.selectedMediaId = str;
    }

    @Override
    public MediaListViewState transform(MediaListViewState mediaListViewState) {
        Intrinsics.checkParameterIsNotNull(mediaListViewState, "viewState");
        // Equal ids are a no-op and return null. The copy keeps everything except the selected id
        // and the derived list, which is rebuilt from the current decorated list with the current
        // playing status.
        return !Intrinsics.areEqual((Object) mediaListViewState.getSelectedMediaId(), (Object) this.selectedMediaId) ? mediaListViewState.copy(mediaListViewState.getPlayingStatus(), mediaListViewState.getRequestStatus(), this.selectedMediaId, mediaListViewState.getMedias(), mediaListViewState.getDownloadInfo(), MediaListViewState.Companion.mergeSelection(mediaListViewState.getMediasWithDownloadInfoAndSelection(), this.selectedMediaId, mediaListViewState.getPlayingStatus())) : null;
    }

    @Override
    public int hashCode() {
        String str = this.selectedMediaId;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "SelectionState(selectedMediaId=" + this.selectedMediaId + ")";
    }

    /**
     * Ids are compared with equals, so separately built strings with the same characters give
     * equal steps.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof SelectionState) && Intrinsics.areEqual((Object) this.selectedMediaId, (Object) ((SelectionState) obj).selectedMediaId)) {
            return true;
        }
        return false;
    }
}
