/*
 * Observable and suspend access to listen content for the UI side. It gives LiveData for media
 * categories, a single media, track categories, limit time and listened time, plus suspend calls
 * for favorites, the current media, custom info, limited time, syncing, refreshing and clearing
 * the cache. Each method taking a Continuation is a Kotlin suspend function that returns its value
 * through that continuation.
 */
package com.coloros.relax.model.listen;

import androidx.lifecycle.LiveData;

import com.coloros.basic.result.Result;
import com.coloros.relax.bean.ListenLimitedTime;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaCustomInfo;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 声音数据的仓库
 */
public interface ListenRepository {

    /**
     * Only this getter wraps its list in Result, so observers can see a failed load here, while
     * getTrackCategories emits the bare list.
     */
    LiveData<Result<List<MediaCategoryWithMediasAndResources>>> getMediaCategories(boolean forceRefresh);

    LiveData<MediaWithResources> getMediaById(String mediaId);

    LiveData<List<TrackCategoryWithTracksAndResources>> getTrackCategories();

    LiveData<Long> observeLimitTime();

    LiveData<Long> observeListenedTime();

    Object getFavoriteIds(Continuation<? super List<String>> continuation);

    Object getCurrentMediaId(Continuation<? super String> continuation);

    Object getLimitedTime(Continuation<? super ListenLimitedTime> continuation);

    Object saveCustomInfo(MediaCustomInfo mediaCustomInfo, Continuation<? super Unit> continuation);

    Object saveLimitedTime(ListenLimitedTime listenLimitedTime, Continuation<? super Unit> continuation);

    Object isLimitReached(Continuation<? super Boolean> continuation);

    Object syncData(Continuation<? super Unit> continuation);

    Object refresh(Continuation<? super Unit> continuation);

    /**
     * Looks custom info up by media id, whereas MediaRepository.getMediaCustomInfo takes the whole
     * Media object.
     */
    Object loadCustomInfo(String mediaId, Continuation<? super MediaCustomInfo> continuation);

    Object clearCache(Continuation<? super Unit> continuation);
}
