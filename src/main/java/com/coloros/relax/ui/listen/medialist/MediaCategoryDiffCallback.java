/*
 * Tells DiffUtil how rows of media categories compare. areItemsTheSame decides row identity,
 * areContentsTheSame decides whether a matched row must be redrawn, and getChangePayload names
 * which part changed so a partial rebind can be done. The callback holds no state, so the single
 * INSTANCE can be shared by any number of lists.
 */
package com.coloros.relax.ui.listen.medialist;

import androidx.recyclerview.widget.DiffUtil;

import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasWithResourcesAndDownloadInfo;

import kotlin.jvm.internal.Intrinsics;

final class MediaCategoryDiffCallback extends DiffUtil.ItemCallback<MediaCategoryWithMediasWithResourcesAndDownloadInfo> {
    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final MediaCategoryDiffCallback INSTANCE = new MediaCategoryDiffCallback();

    private MediaCategoryDiffCallback() {
    }

    /**
     * A row counts as the same category only when both the id and the style match, so a change of
     * style is reported as a removal plus an insertion rather than as a change.
     */
    @Override
    public boolean areItemsTheSame(MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo, MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo2, "newItem");
        return Intrinsics.areEqual((Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getId(), (Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getId()) && mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getStyle() == mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getStyle();
    }

    /**
     * Contents match when the media lists are equal by equals and the title and description match;
     * id and style are not checked again here.
     */
    @Override
    public boolean areContentsTheSame(MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo, MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo2, "newItem");
        return Intrinsics.areEqual(mediaCategoryWithMediasWithResourcesAndDownloadInfo.getMedias(), mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getMedias()) && Intrinsics.areEqual((Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getTitle(), (Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getTitle()) && Intrinsics.areEqual((Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getDesc(), (Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getDesc());
    }

    /**
     * The payload names the changed part. If the title and description are equal, only the media
     * list can differ, so "refresh_media" is returned. If instead the text differs but the style
     * and media list are equal, "refresh_category" is returned. Example: the old and new title are
     * both "Sleep", the descriptions match and one media was added, which gives "refresh_media".
     * If both the text and the medias changed, the result is null.
     */
    @Override
    public Object getChangePayload(MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo, MediaCategoryWithMediasWithResourcesAndDownloadInfo mediaCategoryWithMediasWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaCategoryWithMediasWithResourcesAndDownloadInfo2, "newItem");
        MediaCategory category = mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory();
        MediaCategory category2 = mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory();
        if (Intrinsics.areEqual((Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getTitle(), (Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getTitle()) && Intrinsics.areEqual((Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo.getCategory().getDesc(), (Object) mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getCategory().getDesc())) {
            return "refresh_media";
        }
        if (category.getStyle() == category2.getStyle() && Intrinsics.areEqual(mediaCategoryWithMediasWithResourcesAndDownloadInfo.getMedias(), mediaCategoryWithMediasWithResourcesAndDownloadInfo2.getMedias())) {
            return "refresh_category";
        }
        return null;
    }
}
