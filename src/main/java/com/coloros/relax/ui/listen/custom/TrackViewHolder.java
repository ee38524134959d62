/*
 * View holder for one category row, whose tracks are shown through its own TrackAdapter.
 * bindCategory hands the click callback to the adapter and then submits the category's track list.
 * When the holder is reused for another category, both the listener and the list are replaced.
 */
package com.coloros.relax.ui.listen.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.relax.bean.TrackCategoryWithTracksWithResourcesAndDownloadInfo;
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TrackViewHolder extends RecyclerView.ViewHolder {
    private final TrackAdapter adapter;

    public TrackViewHolder(View itemView, TrackAdapter mAdapter) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(mAdapter, "mAdapter");
        adapter = mAdapter;
    }

    public final TrackAdapter getAdapter() {
        return adapter;
    }

    public final void setOnTrackClickListener(
            Function1<? super TrackWithResourcesAndDownloadInfo, Unit> onClickListener) {
        // Passes the callback straight to the adapter, which handles clicks for every track in
        // this row.
        adapter.setItemClickListener(onClickListener);
    }


    public final void bindCategory(TrackCategoryWithTracksWithResourcesAndDownloadInfo category,
                             Function1<? super TrackWithResourcesAndDownloadInfo, Unit>
                                     onClickListener) {
        Intrinsics.checkParameterIsNotNull(category, "category");
        // Replaces any listener left over from a category this holder showed before, and only then
        // submits the new tracks.
        setOnTrackClickListener(onClickListener);
        setTracks(category.getTracks());
    }

    public final void setTracks(List<TrackWithResourcesAndDownloadInfo> tracks) {
        Intrinsics.checkParameterIsNotNull(tracks, "tracks");
        adapter.submitList(tracks);
    }
}
