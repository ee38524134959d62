/*
 * Read-only suspend interface for listen content: lists of media and track categories, a lookup of
 * a single category of either kind by id, a single media with its resources, all media ids, a
 * readiness check and a version string. Every method suspends and returns through its
 * Continuation.
 */
package com.coloros.relax.model.listen;

import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Define music source.
 */
public interface MediaSource {

    public abstract Object getMediaCategories(Continuation<? super List<MediaCategoryWithMediasAndResources>> continuation);

    public abstract Object getMediaCategory(String categoryId, Continuation<? super MediaCategoryWithMediasAndResources> continuation);

    /**
     * Returns media-category objects, the same type as getMediaCategories, rather than track
     * categories.
     */
    public abstract Object getMediaCategoriesForTracks(Continuation<? super List<MediaCategoryWithMediasAndResources>> continuation);

    public abstract Object getTrackCategory(String categoryId, Continuation<? super TrackCategoryWithTracksAndResources> continuation);

    public abstract Object getTrackCategories(Continuation<? super List<TrackCategoryWithTracksAndResources>> continuation);

    public abstract Object getMedia(String mediaId, Continuation<? super MediaWithResources> continuation);

    public abstract Object getMediaIds(Continuation<? super List<String>> continuation);

    Object isReady(Continuation<? super Boolean> continuation);

    /**
     * The version here is a String, unlike the long version held in DataCondition and ListenData.
     */
    Object getVersion(Continuation<? super String> continuation);
}
