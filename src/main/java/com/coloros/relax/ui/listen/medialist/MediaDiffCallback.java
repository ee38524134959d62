/*
 * Tells DiffUtil how single media rows compare. A row is identified by its media id alone, and its
 * contents are the title, the downloaded and selected flags, the thumbnail's local path, the
 * download info and the new flag. getChangePayload turns each of these that differs into one bit
 * of an integer mask, so a holder can rebind only the affected views.
 */
package com.coloros.relax.ui.listen.medialist;

import androidx.recyclerview.widget.DiffUtil;

import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo;

import kotlin.jvm.internal.Intrinsics;

final class MediaDiffCallback extends DiffUtil.ItemCallback<MediaWithResourcesAndDownloadInfo> {
    public static final MediaDiffCallback INSTANCE = new MediaDiffCallback();

    private MediaDiffCallback() {
    }

    /**
     * Only the id matters here, so a media whose title or thumbnail changed is still the same row
     * and goes through areContentsTheSame and getChangePayload.
     */
    @Override
    public boolean areItemsTheSame(MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo, MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo2, "newItem");
        return Intrinsics.areEqual((Object) mediaWithResourcesAndDownloadInfo.getMedia().getId(), (Object) mediaWithResourcesAndDownloadInfo2.getMedia().getId());
    }

    @Override
    public boolean areContentsTheSame(MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo, MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo2, "newItem");
        if (Intrinsics.areEqual((Object) mediaWithResourcesAndDownloadInfo.getMedia().getTitle(), (Object) mediaWithResourcesAndDownloadInfo2.getMedia().getTitle()) && mediaWithResourcesAndDownloadInfo.getMedia().isDownloaded() == mediaWithResourcesAndDownloadInfo2.getMedia().isDownloaded() && mediaWithResourcesAndDownloadInfo.getMedia().getSelectedStatus() == mediaWithResourcesAndDownloadInfo2.getMedia().getSelectedStatus()) {
            MediaResource resource = mediaWithResourcesAndDownloadInfo.getResource(MediaResource.Type.THUMB);
            // A missing thumbnail gives a null path, so two medias without thumbnails compare as
            // equal here.
            String localPath = resource != null ? resource.getLocalPath() : null;
            MediaResource resource2 = mediaWithResourcesAndDownloadInfo2.getResource(MediaResource.Type.THUMB);
            return Intrinsics.areEqual((Object) localPath, resource2 != null ? (Object) resource2.getLocalPath() : (Object) null) && Intrinsics.areEqual(mediaWithResourcesAndDownloadInfo.getDownloadInfo(), mediaWithResourcesAndDownloadInfo2.getDownloadInfo()) && mediaWithResourcesAndDownloadInfo.getMedia().isNew() == mediaWithResourcesAndDownloadInfo2.getMedia().isNew();
        }
        return false;
    }

    /**
     * Bits: 1 is download info or the downloaded flag, 2 is the selected status, 4 is the title, 8
     * is the thumbnail path and 16 is the new flag. Example: a changed title plus a changed
     * selection gives 4 | 2 = 6.
     */
    @Override
    public Object getChangePayload(MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo, MediaWithResourcesAndDownloadInfo mediaWithResourcesAndDownloadInfo2) {
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo, "oldItem");
        Intrinsics.checkParameterIsNotNull(mediaWithResourcesAndDownloadInfo2, "newItem");
        Media media = mediaWithResourcesAndDownloadInfo.getMedia();
        Media media2 = mediaWithResourcesAndDownloadInfo2.getMedia();
        int i = 0;
        if (!Intrinsics.areEqual((Object) media.getTitle(), (Object) media2.getTitle())) {
            i = 4;
        }
        if (!Intrinsics.areEqual(mediaWithResourcesAndDownloadInfo.getDownloadInfo(), mediaWithResourcesAndDownloadInfo2.getDownloadInfo()) || media.isDownloaded() != media2.isDownloaded()) {
            i |= 1;
        }
        MediaResource resource = mediaWithResourcesAndDownloadInfo.getResource(MediaResource.Type.THUMB);
        String localPath = resource != null ? resource.getLocalPath() : null;
        MediaResource resource2 = mediaWithResourcesAndDownloadInfo2.getResource(MediaResource.Type.THUMB);
        if (!Intrinsics.areEqual((Object) localPath, resource2 != null ? (Object) resource2.getLocalPath() : (Object) null)) {
            i |= 8;
        }
        if (media.getSelectedStatus() != media2.getSelectedStatus()) {
            i |= 2;
        }
        // These flags cover the same fields as areContentsTheSame, so whenever the contents differ
        // the mask has at least one bit set.
        return media.isNew() != media2.isNew() ? i | 16 : i;
    }
}
