/*
 * Combines three sources (a remote loader, a local media repository and a built-in media source)
 * into LiveData streams of media and track categories. A refresh request first emits a loading
 * snapshot of local data. If the built-in source is ready, it then saves a remote load locally and
 * switches to observing local categories; otherwise it emits an error carrying the same snapshot.
 * Each local category with a built-in counterpart of the same id gets the built-in items spliced
 * in and keeps its local order. A single instance lives in a companion holder until clearInstance.
 */
package com.coloros.relax.model.listen

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.coloros.basic.result.ErrorType
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.CoroutineRunner
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.MediaCategory
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.TrackCategory
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources

/**
 * The constructor is private, so instances are only made through getInstance in the companion
 * object.
 */
class ListenRepositoryImpl private constructor(
    private val remoteSource: ListenDataLoader,
    private val localSource: MediaRepository,
    private val builtInSource: MediaSource
) : ListenRepository {

    /**
     * Shared runner for remote loads, used only by requestRemoteMediaData.
     */
    private val pendingFetches = CoroutineRunner<Result<ListenData>>()

    override fun getMediaCategories(refresh: Boolean): LiveData<Result<List<MediaCategoryWithMediasAndResources>>> {
        return liveData {
            // The snapshot falls back to getMediaCategoriesForTracks when local storage has no
            // categories, and otherwise merges built-in items into the local list.
            if (refresh) {
                val mediaCategories = localSource.getMediaDataSortedByOrder()
                val finalCategories = if (mediaCategories.isEmpty())
                    builtInSource.getMediaCategoriesForTracks()
                else
                    mergeBuiltInMediaData(mediaCategories)
                emit(Result.loading(finalCategories))
            }
            // Only a ready built-in source leads to a remote load and live observation; otherwise
            // one error result is emitted and no remote request is made.
            if (builtInSource.isReady()) {
                if (refresh) {
                    // This suspends before emitSource, so observers keep the loading snapshot
                    // until the remote load and save finish; failures are only logged.
                    refreshListenData()
                }
                // Every new local list is merged again. An empty list falls back to
                // getMediaCategories, not the getMediaCategoriesForTracks used for the snapshot.
                emitSource(localSource.observeMediaCategories().switchMap { mediaCategories ->
                    liveData {
                        if (mediaCategories.isNotEmpty()) {
                            emit(Result.success(mergeBuiltInMediaData(mediaCategories)))
                        } else {
                            emit(Result.success(builtInSource.getMediaCategories()))
                        }
                    }
                })
            } else {
                val mediaCategories = localSource.getMediaDataSortedByOrder()
                val finalCategories = if (mediaCategories.isEmpty())
                    builtInSource.getMediaCategoriesForTracks()
                else
                    mergeBuiltInMediaData(mediaCategories)
                // The error still carries the merged or built-in categories, so observers get
                // displayable data together with DECODE_ERROR.
                emit(
                    Result.error(
                        ErrorType.DECODE_ERROR,
                        finalCategories
                    )
                )
            }
        }
    }

    /**
     * Built-in medias go right after the last local media flagged isBeforeBuiltIn. With local [A*,
     * B*, C] (* flagged) and built-in [X, Y], the last flagged index is 1, not lastIndex 2, giving
     * [A, B, X, Y, C]. With nothing flagged it gives [X, Y, A, B, C], and with C flagged it gives
     * [A, B, C, X, Y]. Categories with no built-in match pass through unchanged, and category
     * order is kept.
     */
    private suspend fun mergeBuiltInMediaData(
        mediaCategories: List<MediaCategoryWithMediasAndResources>
    ): List<MediaCategoryWithMediasAndResources> {
        val resultList = ArrayList<MediaCategoryWithMediasAndResources>(mediaCategories.size)
        mediaCategories.forEach { mediaCategory ->
            var result = mediaCategory
            builtInSource.getMediaCategory(mediaCategory.category.id)?.also { builtInCategory ->
                val oldMedias = mediaCategory.medias
                val lastRemoteBuiltInIndex =
                    oldMedias.indexOfLast { mediaWithResources -> mediaWithResources.media.isBeforeBuiltIn() }
                val finalMedias = when {
                    lastRemoteBuiltInIndex == -1 -> {
                        // none
                        builtInCategory.medias + oldMedias
                    }
                    lastRemoteBuiltInIndex != oldMedias.lastIndex -> {
                        // middle
                        oldMedias.subList(0, lastRemoteBuiltInIndex + 1) +
                                builtInCategory.medias +
                                oldMedias.subList(lastRemoteBuiltInIndex + 1, oldMedias.size)
                    }
                    else -> {
                        // last
                        oldMedias + builtInCategory.medias
                    }
                }
                // The category fields come from the built-in entry, with the local order;
                // mergeMediaCategory throws if the two ids differ.
                result = mediaCategory.copy(
                    category = mergeMediaCategory(builtInCategory.category, mediaCategory.category),
                    medias = finalMedias
                )
            }
            resultList.add(result)
        }
        return resultList
    }

    /**
     * Same splice rule as mergeBuiltInMediaData, applied to tracks and isBeforeBuiltIn on each
     * track.
     */
    private suspend fun mergeBuiltInTrackData(
        trackCategories: List<TrackCategoryWithTracksAndResources>
    ): List<TrackCategoryWithTracksAndResources> {
        val resultList = ArrayList<TrackCategoryWithTracksAndResources>(trackCategories.size)
        trackCategories.forEach { trackCategory ->
            var result = trackCategory
            builtInSource.getTrackCategory(trackCategory.category.id)?.also { builtInCategory ->
                val oldTracks = trackCategory.tracks
                val lastRemoteBuiltInIndex =
                    oldTracks.indexOfLast { trackWithResources -> trackWithResources.track.isBeforeBuiltIn() }
                val finalTracks = when {
                    lastRemoteBuiltInIndex == -1 -> {
                        // none
                        builtInCategory.tracks + oldTracks
                    }
                    lastRemoteBuiltInIndex != oldTracks.lastIndex -> {
                        // middle
                        oldTracks.subList(0, lastRemoteBuiltInIndex + 1) +
                                builtInCategory.tracks +
                                oldTracks.subList(lastRemoteBuiltInIndex + 1, oldTracks.size)
                    }
                    else -> {
                        // last
                        oldTracks + builtInCategory.tracks
                    }
                }
                result = trackCategory.copy(
                    category = mergeTrackCategory(builtInCategory.category, trackCategory.category),
                    tracks = finalTracks
                )
            }
            resultList.add(result)
        }
        return resultList
    }

    override suspend fun getCurrentMediaId(): String = builtInSource.getVersion()

    override suspend fun getFavoriteIds(): List<String> {
        // Downloaded ids come first, then built-in ids. Duplicates are not removed.
        val liveIds = localSource.getDownloadedMediaIds().toMutableList()
        liveIds.addAll(builtInSource.getMediaIds())
        return liveIds
    }

    override suspend fun getLimitedTime(): ListenLimitedTime = localSource.getLimitedTime()

    override suspend fun isLimitReached(): Boolean = localSource.isLimitReached()

    override suspend fun syncData() {
        localSource.clearMediaCache()
    }

    override fun observeListenedTime(): LiveData<Long> = localSource.observeListenedTime()

    override fun observeLimitTime(): LiveData<Long> = localSource.observeLimitTime()

    override suspend fun refresh() {
        localSource.clearNewMediaFlag()
    }

    override suspend fun clearCache() {
        localSource.clearNewTrackFlag()
    }

    override suspend fun saveLimitedTime(limitedTime: ListenLimitedTime) {
        localSource.saveLimitedTime(limitedTime)
    }

    override suspend fun saveCustomInfo(customInfo: MediaCustomInfo) {
        localSource.saveMediaCustomInfo(customInfo)
    }

    /**
     * The media is resolved through getMedia, so a built-in entry is used in preference to the
     * local one.
     */
    override suspend fun loadCustomInfo(mediaId: String): MediaCustomInfo =
        localSource.getMediaCustomInfo(getMedia(mediaId).media)

    /**
     * Recomputed on each emission of the local track categories; an empty local list falls back to
     * the built-in categories alone.
     */
    override fun getTrackCategories(): LiveData<List<TrackCategoryWithTracksAndResources>> =
        localSource.trackCategories.switchMap { trackCategories ->
            liveData {
                if (trackCategories.isNotEmpty()) {
                    emit(mergeBuiltInTrackData(trackCategories))
                } else {
                    RelaxLogger.debug(TAG, "Get empty list on local track data")
                    emit(builtInSource.getTrackCategories())
                }
            }
        }

    /**
     * A built-in media is emitted once. Otherwise the local entry is observed, so later local
     * changes reach the caller.
     */
    override fun getMediaById(mediaId: String): LiveData<MediaWithResources> = liveData {
        val mediaWithResources = builtInSource.getMedia(mediaId)
        if (mediaWithResources != null) {
            emit(mediaWithResources)
        } else {
            emitSource(localSource.observeMedia(mediaId))
        }
    }

    suspend fun getMedia(mediaId: String): MediaWithResources {
        // Built-in data wins when both sources know the id.
        return builtInSource.getMedia(mediaId) ?: localSource.getMediaWithResource(mediaId)
    }

    /**
     * The local data condition is passed to the remote loader, and the load runs through the
     * shared pendingFetches runner.
     */
    private suspend fun requestRemoteMediaData(): Result<ListenData> = pendingFetches.joinPreviousOrRun {
        remoteSource.load(localSource.getDataCondition())
    }

    private suspend fun refreshListenData() {
        val result = requestRemoteMediaData()
        // Only a SUCCESS result with non-null data is saved; any other outcome is logged and
        // leaves local data as it was.
        if (result.status == ResultStatus.SUCCESS) {
            if (result.data != null) {
                localSource.saveListenData(result.requireData())
            } else {
                RelaxLogger.debug(TAG, "Response no data")
            }
        } else {
            RelaxLogger.error(
                TAG,
                "Error response when requesting listen data. ${result.errorType.name}"
            )
        }
    }

    companion object {

        private const val TAG = "ListenRepository"

        private val instanceHolder = ValueHolder<ListenRepositoryImpl>()

        fun getInstance(
            remoteSource: ListenDataLoader,
            localSource: MediaRepository,
            builtInSource: MediaSource
        ): ListenRepositoryImpl {
            // Double-checked locking on the holder. Once an instance exists, the sources passed to
            // later calls are ignored.
            return instanceHolder.value ?: synchronized(instanceHolder) {
                instanceHolder.value ?: ListenRepositoryImpl(
                    remoteSource,
                    localSource,
                    builtInSource
                ).also {
                    instanceHolder.value = it
                }
            }
        }

        /**
         * After this the next getInstance builds a new repository, while callers already holding
         * the old one keep using it.
         */
        fun clearInstance() {
            synchronized(instanceHolder) {
                instanceHolder.value = null
            }
        }

        /**
         * Keeps every built-in field except order, which comes from the remote category, and
         * throws IllegalArgumentException when the ids differ.
         */
        private fun mergeMediaCategory(
            builtInMediaCategory: MediaCategory,
            remoteMediaCategory: MediaCategory
        ): MediaCategory {
            if (builtInMediaCategory.id != remoteMediaCategory.id) {
                throw IllegalArgumentException("Media category ${builtInMediaCategory.id} is not the same as the remote one ${remoteMediaCategory.id}")
            }
            return builtInMediaCategory.copy(
                order = remoteMediaCategory.order
            )
        }

        /**
         * Track counterpart of mergeMediaCategory: built-in fields with the remote order, and an
         * IllegalArgumentException on an id mismatch.
         */
        private fun mergeTrackCategory(
            builtInTrackCategory: TrackCategory,
            remoteTrackCategory: TrackCategory
        ): TrackCategory {
            if (builtInTrackCategory.id != remoteTrackCategory.id) {
                throw IllegalArgumentException(
                    "Track category ${builtInTrackCategory.id} is not the same as the remote one " +
                            remoteTrackCategory.id
                )
            }
            return builtInTrackCategory.copy(
                order = remoteTrackCategory.order
            )
        }
    }
}
