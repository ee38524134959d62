/*
 * Tells DiffUtil how to compare category rows, each holding a category and its track list. Two
 * rows are the same item when their category ids match. They have the same contents when their
 * track lists and titles are equal. On a content change, the callback returns a bit mask of what
 * changed, so a bind can update part of the row. One INSTANCE is shared because the callback holds
 * no state.
 */
package com.coloros.relax.ui.listen.custom;

import androidx.recyclerview.widget.DiffUtil;

import com.coloros.relax.bean.TrackCategoryWithTracksWithResourcesAndDownloadInfo;

import kotlin.jvm.internal.Intrinsics;

public final class TrackCategoryDiffCallback extends DiffUtil.ItemCallback<TrackCategoryWithTracksWithResourcesAndDownloadInfo> {
    public static final TrackCategoryDiffCallback INSTANCE = new TrackCategoryDiffCallback();

    private TrackCategoryDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(TrackCategoryWithTracksWithResourcesAndDownloadInfo oldItem,
                            TrackCategoryWithTracksWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return Intrinsics.areEqual((Object) oldItem.getCategory().getId(), (Object) newItem.getCategory().getId());
    }

    @Override
    public boolean areContentsTheSame(TrackCategoryWithTracksWithResourcesAndDownloadInfo oldItem,
                            TrackCategoryWithTracksWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getTracks(), newItem.getTracks()) &&
                Intrinsics.areEqual((Object) oldItem.getCategory().getTitle(), (Object) newItem.getCategory().getTitle());
    }

    @Override
    public Object getChangePayload(TrackCategoryWithTracksWithResourcesAndDownloadInfo oldItem,
                           TrackCategoryWithTracksWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        // Value 2 marks a title change and value 1 a track-list change, so both together give 3.
        // DiffUtil asks for a payload only after areContentsTheSame returned false, and that check
        // uses the same two fields, so the mask returned here is then non-zero.
        int diff = 0;
        if (!Intrinsics.areEqual((Object) oldItem.getCategory().getTitle(), (Object) newItem.getCategory().getTitle())) {
            diff |= 2;
        }
        if (!Intrinsics.areEqual(oldItem.getTracks(), newItem.getTracks())) {
            diff |= 1;
        }
        return diff;
    }
}
