/*
 * Tells DiffUtil how to compare track rows. Two rows are the same item when their track ids match.
 * Their contents match when the title, colour, the downloaded, selected and new flags, and the
 * download info are all equal. On a change, the callback returns an integer mask of the parts that
 * changed, so a bind can update only those. The class is visible only within its package and has
 * one shared INSTANCE.
 */
package com.coloros.relax.ui.listen.custom;

import androidx.recyclerview.widget.DiffUtil;

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo;

import kotlin.jvm.internal.Intrinsics;

final class TrackDiffCallback
        extends DiffUtil.ItemCallback<TrackWithResourcesAndDownloadInfo> {
    public static final TrackDiffCallback INSTANCE = new TrackDiffCallback();

    private TrackDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(TrackWithResourcesAndDownloadInfo oldItem,
                            TrackWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return Intrinsics.areEqual((Object) oldItem.getTrack().getId(), (Object) newItem.getTrack().getId());
    }

    @Override
    public boolean areContentsTheSame(TrackWithResourcesAndDownloadInfo oldItem,
                            TrackWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");

        Track oldTrack = oldItem.getTrack();
        Track newTrack = newItem.getTrack();
        // Colour is compared here but has no payload bit. A colour-only change therefore makes
        // getChangePayload return null, and RecyclerView then binds the row without a payload.
        return Intrinsics.areEqual(oldTrack.getTitle(), newTrack.getTitle()) &&
                oldTrack.getColor() == newTrack.getColor() &&
                oldTrack.isDownloaded() == newTrack.isDownloaded() &&
                oldTrack.isSelected() == newTrack.isSelected() &&
                Intrinsics.areEqual(oldItem.getDownloadInfo(), newItem.getDownloadInfo()) &&
                oldTrack.isNew() == newTrack.isNew();
    }

    @Override
    public Object getChangePayload(TrackWithResourcesAndDownloadInfo oldItem,
                           TrackWithResourcesAndDownloadInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");

        // Mask values: 1 for title, 2 for the downloaded flag, 8 for download info, 4 for selected
        // and 16 for new. For example, a track that finished downloading and was also selected
        // gives 2 | 4 = 6.
        int diff = 0;
        if (!Intrinsics.areEqual(oldItem.getTrack().getTitle(), newItem.getTrack().getTitle())) {
            diff |= 1;
        }

        // Download info is compared only when the downloaded flag is unchanged. A flip of the flag
        // reports 2 on its own, even if the download info also differs.
        if (oldItem.getTrack().isDownloaded() != newItem.getTrack().isDownloaded()) {
            diff |= 2;
        } else if (!Intrinsics.areEqual(oldItem.getDownloadInfo(), newItem.getDownloadInfo())) {
            diff |= 8;
        }

        if (oldItem.getTrack().isSelected() != newItem.getTrack().isSelected()) {
            diff |= 4;
        }

        if (oldItem.getTrack().isNew() != newItem.getTrack().isNew()) {
            diff |= 16;
        }
        // A mask of zero is returned as null, meaning there is no partial-update payload.
        return diff != 0 ? diff : null;
    }
}
