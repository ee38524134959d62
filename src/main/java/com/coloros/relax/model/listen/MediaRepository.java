/*
 * Storage-side contract behind the listen screens. It saves a whole ListenData snapshot, exposes
 * the DataCondition that a loader needs, reads categories, resources and thumbnails, records local
 * paths and downloaded state per track or media, and keeps limited-time and custom-info records.
 * One-shot reads and writes are suspend functions; the values that observers follow are exposed as
 * LiveData.
 */
package com.coloros.relax.model.listen;

import androidx.lifecycle.LiveData;

import com.coloros.relax.bean.ListenLimitedTime;
import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaCustomInfo;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;
import com.coloros.relax.bean.TrackResource;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 声音数据的仓库
 */
public interface MediaRepository {

    /**
     * One-shot suspend read of the media categories; observeMediaCategories gives the same element
     * type as LiveData.
     */
    public abstract Object getMediaDataSortedByOrder(Continuation<? super List<MediaCategoryWithMediasAndResources>> continuation);

    public abstract Object getFileHost(Continuation<? super String> continuation);

    public abstract Object getLimitedTime(Continuation<? super ListenLimitedTime> continuation);

    public abstract Object isLimitReached(Continuation<? super Boolean> continuation);

    public abstract Object getTrackResources(String trackId, Continuation<? super List<TrackResource>> continuation);

    /**
     * Takes the complete snapshot that ListenDataLoader.load produces, not individual categories.
     */
    public abstract Object saveListenData(ListenData listenData, Continuation<? super Unit> continuation);

    /**
     * Returns the language and version pair that ListenDataLoader.load accepts as its input.
     */
    public abstract Object getDataCondition(Continuation<? super DataCondition> continuation);

    public abstract Object getMediaCustomInfo(Media media, Continuation<? super MediaCustomInfo> continuation);

    public abstract Object saveMediaCustomInfo(MediaCustomInfo customInfo, Continuation<? super Unit> continuation);

    /**
     * Pairs with getLimitedTime above, which reads back a ListenLimitedTime through a suspend
     * call.
     */
    public abstract Object saveLimitedTime(ListenLimitedTime limitedTime, Continuation<? super Unit> continuation);

    public abstract LiveData<List<TrackCategoryWithTracksAndResources>> getTrackCategories();

    public abstract LiveData<Long> observeLimitTime();

    public abstract LiveData<Long> observeListenedTime();

    /**
     * LiveData form of a single media lookup; getMediaWithResource below reads the same type once.
     */
    public abstract LiveData<MediaWithResources> observeMedia(String mediaId);

    public abstract LiveData<List<MediaCategoryWithMediasAndResources>> observeMediaCategories();

    /**
     * The three clear calls take no id, so each acts on the stored data as a whole rather than on
     * one item.
     */
    public abstract Object clearMediaCache(Continuation<? super Unit> continuation);

    public abstract Object clearNewTrackFlag(Continuation<? super Unit> continuation);

    public abstract Object clearNewMediaFlag(Continuation<? super Unit> continuation);

    /**
     * Returns the whole resource list for a media id, while getMediaThumbnail returns one
     * MediaResource for the same id.
     */
    public abstract Object getMediaResources(String mediaId, Continuation<? super List<MediaResource>> continuation);

    public abstract Object getMediaThumbnail(String mediaId, Continuation<? super MediaResource> continuation);

    /**
     * The three update methods each change the local path of one track, media or media thumbnail.
     */
    public abstract Object updateTrackLocalPath(String trackId, String localPath, Continuation<? super Unit> continuation);

    public abstract Object updateMediaLocalPath(String mediaId, String localPath, Continuation<? super Unit> continuation);

    public abstract Object updateMediaThumbnailLocalPath(String mediaId, String localPath, Continuation<? super Unit> continuation);

    /**
     * Unlike the local path updates above, this takes the track's resource list rather than a
     * single path string.
     */
    public abstract Object updateTrackToDownloaded(String trackId, List<TrackResource> resources, Continuation<? super Unit> continuation);

    /**
     * Takes the full resource list for a media along with two single resources passed on their
     * own, and marks the media downloaded.
     */
    public abstract Object updateMediaToDownloaded(String mediaId, List<MediaResource> resources, MediaResource firstResource, MediaResource secondResource, Continuation<? super Unit> continuation);

    /**
     * Returns only ids, so callers needing resources must follow up with getMediaWithResource or
     * getMediaResources per id.
     */
    public abstract Object getDownloadedMediaIds(Continuation<? super List<String>> continuation);

    /**
     * One-shot suspend read of a media and its resources, the non-observing counterpart of
     * observeMedia.
     */
    public abstract Object getMediaWithResource(String mediaId, Continuation<? super MediaWithResources> continuation);

    /**
     * Looks up, in one call from a list of ids, the tracks not downloaded yet.
     */
    public abstract Object filterTrackNotDownloaded(List<String> trackIds, Continuation<? super List<Track>> continuation);
}
