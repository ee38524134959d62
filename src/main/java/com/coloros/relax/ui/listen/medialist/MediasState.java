/*
 * Applies a loading result for the category list to the media-list view state. The result's status
 * and data replace the request status and raw medias. The derived list is rebuilt by passing the
 * data and the current download info to mergeDownloadInfo, then that result with the current
 * selected id and playing status to mergeSelection. equals and hashCode depend only on the wrapped
 * result.
 */
package com.coloros.relax.ui.listen.medialist;

import com.coloros.basic.result.Result;
import com.coloros.basic.result.ResultStatus;
import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaCategoryWithMediasWithResourcesAndDownloadInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class MediasState implements Transformer<MediaListViewState> {
    /**
     * The result supplies both the status written to the state and the data that the lists are
     * built from.
     */
    private final Result<List<MediaCategoryWithMediasAndResources>> medias;

    public MediasState(Result<List<MediaCategoryWithMediasAndResources>> result) {
        Intrinsics.checkParameterIsNotNull(result, "medias");
        this.medias = result;
    }

    @Override
    public MediaListViewState transform(MediaListViewState mediaListViewState) {
        Intrinsics.checkParameterIsNotNull(mediaListViewState, "viewState");
        if (mediaListViewState.getRequestStatus() == this.medias.getStatus() && (Object) mediaListViewState.getMedias() == this.medias) {
            return null;
        }
        ResultStatus status = this.medias.getStatus();
        List<MediaCategoryWithMediasAndResources> list = this.medias.getData();
        // A result whose data is null stores an empty raw list, so this step never writes a null
        // medias list.
        List list2 = list == null ? CollectionsKt.emptyList() : list;
        List<MediaCategoryWithMediasAndResources> list3 = this.medias.getData();
        List<MediaCategoryWithMediasWithResourcesAndDownloadInfo> withDownloadInfo;
        List<MediaCategoryWithMediasWithResourcesAndDownloadInfo> withSelection;
        // The chain stops at the first null: null data, or null from either merge, leaves the
        // derived list empty rather than keeping the previous one.
        if (list3 == null || (withDownloadInfo = MediaListViewState.Companion.mergeDownloadInfo(list3, mediaListViewState.getDownloadInfo())) == null || (withSelection = MediaListViewState.Companion.mergeSelection(withDownloadInfo, mediaListViewState.getSelectedMediaId(), mediaListViewState.getPlayingStatus())) == null) {
            withSelection = CollectionsKt.emptyList();
        }
        // The copy keeps the playing status, the selected id and the download info, and replaces
        // the status, the raw medias and the derived list.
        return mediaListViewState.copy(mediaListViewState.getPlayingStatus(), status, mediaListViewState.getSelectedMediaId(), list2, mediaListViewState.getDownloadInfo(), withSelection);
    }

    @Override
    public int hashCode() {
        Result<List<MediaCategoryWithMediasAndResources>> result = this.medias;
        if (result != null) {
            return result.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "MediasState(medias=" + this.medias + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof MediasState) && Intrinsics.areEqual(this.medias, ((MediasState) obj).medias)) {
            return true;
        }
        return false;
    }
}
