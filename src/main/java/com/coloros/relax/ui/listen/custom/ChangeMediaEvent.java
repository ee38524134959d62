/*
 * Turns a request to show a given media into a new CustomViewState. transform compares the id of
 * the media already in the state with the event's media id. A different id rebuilds the state
 * through CustomViewState.Companion.create, using the event's custom info. The same id copies the
 * state and swaps only the media-with-resources object. Both paths keep the tracks, the download
 * info and the reset and network flags from the old state. equals, hashCode and toString work over
 * the two fields, as in a value class.
 */
package com.coloros.relax.ui.listen.custom;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaCustomInfoWithVolume;
import com.coloros.relax.bean.MediaWithResources;

import kotlin.jvm.internal.Intrinsics;

/**
 * 切换listen页面媒体资源
 *
 */

public final class ChangeMediaEvent implements Transformer<CustomViewState> {
    /**
     * Target media. Its getMedia().getId() is the only thing that decides which branch transform
     * takes.
     */
    private final MediaWithResources mediaWithResources;
    /**
     * Applied only when the media id changes. On a same-id event it is ignored and the state's own
     * custom info is kept.
     */
    private final MediaCustomInfoWithVolume mediaCustomInfo;

    public ChangeMediaEvent(MediaWithResources mediaWithResources, MediaCustomInfoWithVolume mediaCustomInfo) {
        Intrinsics.checkParameterIsNotNull(mediaWithResources, "mediaWithResources");
        Intrinsics.checkParameterIsNotNull(mediaCustomInfo, "mediaCustomInfo");
        this.mediaWithResources = mediaWithResources;
        this.mediaCustomInfo = mediaCustomInfo;
    }

    public final MediaWithResources getMediaWithResources() {
        return mediaWithResources;
    }

    @Override
    public CustomViewState transform(CustomViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        MediaWithResources playingMedia = viewState.getPlayingMedia();
        Media media;
        String playingId;
        // With no playing media, or a playing media without a Media, playingId stays null. Any
        // event whose media id is non-null then counts as a change.
        if (playingMedia != null && (media = playingMedia.getMedia()) != null) {
            playingId = media.getId();
        } else {
            playingId = null;
        }
        // areEqual accepts null on either side. For example, state id "a" and event id "a" take
        // the copy branch, while "a" versus "b" takes the create branch.
        boolean isSameMedia = Intrinsics.areEqual((Object) playingId,
                (Object) mediaWithResources.getMedia().getId());
        if (!isSameMedia) {
            // 媒体资源改变，表明是第一次运行或者change resource
            return CustomViewState.Companion.create(
                    mediaWithResources,
                    mediaCustomInfo,
            viewState.getTracks(),
            viewState.getDownloadInfo(),
            viewState.isReset(),
            viewState.isNetworkAvailable(),
            viewState.isDownloadTrackWhenNetworkUnavailable());
        } else {
            // 媒体资源相同，更新资源
            return viewState.copy(mediaWithResources, viewState.getCustomInfo(),
                    viewState.getSelectedTracks(), viewState.getTracks(), viewState.getDownloadInfo(),
                    viewState.getTracksWithDownloadInfoAndSelection(), viewState.isReset(),
                    viewState.isNetworkAvailable(), viewState.isDownloadTrackWhenNetworkUnavailable());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChangeMediaEvent)) {
            return false;
        }
        ChangeMediaEvent other = (ChangeMediaEvent) o;
        return Intrinsics.areEqual(mediaWithResources, other.mediaWithResources)
                && Intrinsics.areEqual(mediaCustomInfo, other.mediaCustomInfo);
    }

    @Override
    public int hashCode() {
        int result = (mediaWithResources != null ? mediaWithResources.hashCode() : 0) * 31;
        return result + (mediaCustomInfo != null ? mediaCustomInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ChangeMediaEvent(mediaWithResources=" + mediaWithResources + ", mediaCustomInfo=" + mediaCustomInfo + ")";
    }
}
