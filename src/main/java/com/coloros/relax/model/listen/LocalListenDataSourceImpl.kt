/*
 * Keeps the listen screen's media and track catalog in RelaxDatabase, and keeps the catalog's
 * version, language and file host in SharedPreferences, with in-memory atomic copies in front of
 * them. saveListenData compares the incoming version and language with getDataCondition. It then
 * diffs the incoming catalog against stored rows through syncMedia and syncTracks inside one
 * transaction, records the new condition, and deletes the local directories of removed items.
 * Readers get LiveData or suspend on Dispatchers.IO, and category lists are re-sorted by item
 * order before they are delivered. Per-media custom mixes are stored as MediaCustomRecord rows and
 * rebuilt into MediaCustomInfo, and one shared instance is handed out by getInstance.
 */
package com.coloros.relax.model.listen

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaCategory
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomRecord
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackCategory
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources
import com.coloros.relax.bean.TrackPlayingInfo
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.bean.TrackWithResources
import com.coloros.relax.db.MediaCustomRecordDao
import com.coloros.relax.db.MediaDao
import com.coloros.relax.db.RelaxDatabase
import com.coloros.relax.db.TrackDao
import com.oplus.uxsupportlib.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor is private, so instances come only from getInstance in the companion, which
 * keeps one per process until clearInstance.
 */
class LocalListenDataSourceImpl private constructor(
    private val preferences: SharedPreferences,
    private val database: RelaxDatabase
) : MediaRepository {

    private val mediaDao: MediaDao = database.mediaDao
    private val trackDao: TrackDao = database.trackDao
    private val resourceDao: MediaCustomRecordDao = database.customRecordDao

    /**
     * INVALID_VERSION (0) means no version is known in memory, and getDataCondition then reads
     * preferences instead. That preference read is not stored back here; only saveListenData sets
     * this field.
     */
    private val sourceVersion = AtomicLong(INVALID_VERSION)
    /**
     * Null means not loaded yet; getDataCondition fills it from preferences with compareAndSet so
     * a value set by saveListenData is never overwritten.
     */
    private val sourceLanguage = AtomicReference<String?>(null)
    private val sourceFileHost = AtomicReference<String?>(null)

    /**
     * @param categoryMap new incoming media category map, key: category id
     * @param mediaMap new incoming media map, key: media id
     * @return removed media list
     */
    private fun syncMedia(
        categoryMap: HashMap<String, MediaCategory>,
        mediaMap: HashMap<String, MediaWithResources>
    ): List<Media> {
        // Each stored category whose id is in categoryMap is replaced by the incoming one and
        // removed from the map; stored categories absent from it are deleted. This mutates the
        // caller's map. For example, stored {A, B} and incoming {B, C} give removed [A] and
        // updated [B, then C from the leftover map].
        val updatedCategories = ArrayList<MediaCategory>()
        val removedCategories = ArrayList<MediaCategory>()
        mediaDao.allCategories.forEach {
            val updated = categoryMap.remove(it.id)
            if (updated != null) {
                updatedCategories.add(updated)
            } else {
                removedCategories.add(it)
            }
        }
        updatedCategories.addAll(categoryMap.values)

        // handle categories
        mediaDao.deleteCategories(removedCategories)
        // Both kept and brand-new categories go through insertCategories, after the stale ones are
        // deleted.
        mediaDao.insertCategories(updatedCategories)

        // handle medias
        val removedFromNew = ArrayList<Media>()
        val removedFromOld = ArrayList<Media>()
        val insertedMedias = ArrayList<MediaResource>()
        val removedResources = ArrayList<Media>()
        // Stored medias found in mediaMap are merged with updateFrom and go to the update list
        // removedFromNew; their ids are removed from mediaMap so the next loop sees only new ids.
        // Stored medias not found go to removedResources for deletion. For example, stored {m1,
        // m2} and incoming {m2, m3} give m1 deleted, m2 updated and m3 inserted.
        mediaDao.allMedias.forEach {
            val inNewMediaMap = mediaMap[it.id]
            if (inNewMediaMap != null) {
                RelaxLogger.debug(TAG, "updated media ${inNewMediaMap.media.id}")
                removedFromNew.add(it.updateFrom(inNewMediaMap.media))
                mediaMap.remove(it.id)
            } else {
                removedResources.add(it)
            }
        }

        // Only medias new to the database contribute resource rows here; resources of updated
        // medias are not re-inserted by this method.
        mediaMap.entries.forEach {
            val mediaWithResources = it.value
            RelaxLogger.debug(TAG, "new media ${mediaWithResources.media.id}")
            removedFromOld.add(mediaWithResources.media)
            insertedMedias.addAll(mediaWithResources.resources)
        }

        // The same list goes to deleteMedias, drives the custom-record delete, and is returned so
        // the caller can collect its local paths.
        val needCleanMedias = removedResources

        // Deletes run first, along with the custom-mix records of deleted media ids, then inserts
        // and updates. All of this happens inside the caller's transaction.
        mediaDao.deleteMedias(needCleanMedias)
        resourceDao.deleteByMediaIds(ArrayList(removedResources.map { it.id }))
        mediaDao.insertMedias(removedFromOld)
        mediaDao.updateMedias(removedFromNew)
        mediaDao.insertResources(insertedMedias)
        return needCleanMedias
    }

    /**
     * Track counterpart of syncMedia: it applies the same category diff, update/insert/delete
     * split and custom-record cleanup keyed by track id, and returns the deleted tracks.
     */
    private fun syncTracks(
        categoryMap: HashMap<String, TrackCategory>,
        trackMap: HashMap<String, TrackWithResources>
    ): List<Track> {
        val updatedCategories = ArrayList<TrackCategory>()
        val removedCategories = ArrayList<TrackCategory>()
        trackDao.allCategories.forEach {
            val updated = categoryMap.remove(it.id)
            if (updated != null) {
                updatedCategories.add(updated)
            } else {
                removedCategories.add(it)
            }
        }
        updatedCategories.addAll(categoryMap.values)

        // handle categories
        trackDao.deleteCategories(removedCategories)
        trackDao.insertCategories(updatedCategories)

        // handle tracks
        val removedFromNew = ArrayList<Track>()
        val removedFromOld = ArrayList<Track>()
        val insertedTracks = ArrayList<TrackResource>()
        val removedResources = ArrayList<Track>()
        trackDao.allTracks.forEach {
            val inNewTrackMap = trackMap[it.id]
            if (inNewTrackMap != null) {
                removedFromNew.add(it.updateFrom(inNewTrackMap.track))
                trackMap.remove(it.id)
            } else {
                removedResources.add(it)
            }
        }

        // Entries still in trackMap after the loop above are tracks the database did not have;
        // their rows and resources are inserted.
        for (mediaWithResources in trackMap.entries) {
            removedFromOld.add(mediaWithResources.value.track)
            insertedTracks.addAll(mediaWithResources.value.resources)
        }

        val needCleanTracks = removedResources
        trackDao.deleteTracks(needCleanTracks)

        // Custom-mix records that reference deleted track ids are removed, so no stored mix points
        // at a track row that no longer exists.
        val trackIds = ArrayList(removedResources.map { it.id })
        resourceDao.deleteByTrackIds(trackIds)
        trackDao.insertTracks(removedFromOld)
        trackDao.updateTracks(removedFromNew)
        trackDao.insertResources(insertedTracks)
        return needCleanTracks
    }

    /**
     * Returns copies of each category with tracks ordered by track.order. sortedBy is stable, so
     * tracks with equal order keep the database's order.
     */
    private fun sortTrackCategories(list: List<TrackCategoryWithTracksAndResources>) =
        list.map {
            // sort tracks according to track order
            val sorted = it.tracks.sortedBy { track -> track.track.order }
            val clone = it.copy(tracks = sorted)
            clone
        }

    private fun sortMediaCategories(list: List<MediaCategoryWithMediasAndResources>) =
        list.map {
            // sort medias according to media order
            val sorted = it.medias.sortedBy { media -> media.media.order }
            val clone = it.copy(medias = sorted)
            clone
        }

    /**
     * The androidx LiveData map runs the sort on the main thread each time the DAO emits.
     */
    override fun getTrackCategories(): LiveData<List<TrackCategoryWithTracksAndResources>> =
        trackDao.observeAllCategoriesWithTracks().map {
            sortTrackCategories(it)
        }

    override fun observeMedia(mediaId: String): LiveData<MediaWithResources> =
        mediaDao.observeMediaWithResources(mediaId)

    /**
     * One-shot read on the IO dispatcher, with the same per-category sort as
     * observeMediaCategories.
     */
    override suspend fun getMediaDataSortedByOrder(): List<MediaCategoryWithMediasAndResources> =
        withContext(Dispatchers.IO) {
            val result = mediaDao.allCategoriesWithMedias
            sortMediaCategories(result)
        }

    override suspend fun saveListenData(data: ListenData) =
        withContext(Dispatchers.IO) {
            // The sync is skipped only when a stored condition exists and both language and
            // version match. For example, stored (en, 5) with incoming (en, 5) returns early,
            // while (en, 6) syncs. The file host is not compared, and with no stored condition the
            // sync always runs.
            val condition = getDataCondition()
            val noUpdate = condition != null &&
                condition.language == data.language &&
                condition.version == data.version
            if (noUpdate) {
                return@withContext
            }

            // The nested catalog is flattened into id-keyed maps, so a duplicate id keeps the last
            // occurrence. syncMedia and syncTracks consume these maps.
            val oldMediaCategoryMap = HashMap<String, MediaCategory>()
            val oldMediaMap = HashMap<String, MediaWithResources>()
            data.medias.forEach { category ->
                oldMediaCategoryMap[category.category.id] = category.category
                category.medias.forEach { media ->
                    oldMediaMap[media.media.id] = media
                }
            }

            val oldTrackCategoryMap = HashMap<String, TrackCategory>()
            val oldTrackMap = HashMap<String, TrackWithResources>()
            data.tracks.forEach { category ->
                oldTrackCategoryMap[category.category.id] = category.category
                category.tracks.forEach { track ->
                    oldTrackMap[track.track.id] = track
                }
            }

            val medias = oldMediaCategoryMap.size
            RelaxLogger.debug(
                TAG,
                "Save listen data with $medias media categories, " +
                    "${oldMediaMap.size} medias, " +
                    "${oldTrackCategoryMap.size} track categories, " +
                    "${oldTrackMap.size} tracks"
            )
            // Category, media, track and custom-record changes commit or roll back together. The
            // callable returns the non-null local paths of every deleted media and track.
            val removedDirPaths = database.runInTransaction(
                Callable {
                    val removedMedias = syncMedia(
                        oldMediaCategoryMap,
                        oldMediaMap
                    )
                    val removedTracks = syncTracks(
                        oldTrackCategoryMap,
                        oldTrackMap
                    )
                    // map to local path
                    val paths = removedMedias.mapNotNull { media -> media.localPath } +
                        removedTracks.mapNotNull { track -> track.localPath }

                    paths
                }
            )
            // The condition is written only after the transaction has returned. Each apply is an
            // asynchronous preference commit.
            preferences.edit()
                .putLong(KEY_LISTEN_LOCAL_VERSION, data.version)
                .apply()
            preferences.edit()
                .putString(KEY_LISTEN_LOCAL_LANGUAGE, data.language)
                .apply()
            preferences.edit()
                .putString(KEY_LISTEN_LOCAL_HOST, data.fileHost)
                .apply()
            // The in-memory copies are updated so that getDataCondition and getFileHost no longer
            // need preferences.
            sourceVersion.set(data.version)
            sourceLanguage.set(data.language)
            sourceFileHost.set(data.fileHost)

            // Files are deleted after the database commit, outside the transaction, so a failed
            // delete does not undo the sync.
            for (toClean in removedDirPaths) {
                FileUtils.companion.deleteRecursively(toClean)
            }
        }

    /**
     * Stores the limit as minutes; getLimitedTime maps it back through
     * ListenLimitedTime.parseValue.
     */
    override suspend fun saveLimitedTime(time: ListenLimitedTime) {
        preferences.edit()
            .putInt(KEY_LISTEN_LOCAL_LIMITED_TIME, time.valueInMinute)
            .apply()
        RelaxLogger.debug(TAG, "Save limited time ${time.name}")
    }

    override suspend fun getMediaCustomInfo(media: Media): MediaCustomInfo =
        withContext(Dispatchers.IO) {
            // Media without custom support always get an empty info; supported media with no
            // records get their default info.
            if (!media.supportCustom) {
                return@withContext MediaCustomInfo.newEmptyInstance(media.id)
            }

            val customResources = resourceDao.getByMediaId(media.id)
            if (customResources.isEmpty()) {
                return@withContext media.defaultCustomInfo
            }
            RelaxLogger.debug(
                TAG, "Not default custom info for media " +
                    "${media.id} records $customResources"
            )
            // Each record fills slot resource.index of a fixed five-slot array, so stored indexes
            // must be 0 to 4.
            val infoInPosition = arrayOfNulls<TrackPlayingInfo>(5)
            for (resource in customResources) {
                infoInPosition[resource.index] = TrackPlayingInfo(
                    resource.trackId,
                    resource.volume
                )
            }
            // The position list gives slot indexes in record order. For example, records (index 3,
            // order 0) and (index 1, order 1) give slots 3 and 1 filled and position [3, 1].
            val sortedResources = customResources.sortedBy { resource -> resource.order }
            val position = sortedResources.map { sorted -> sorted.index }
            val newCustomInfo = MediaCustomInfo(
                media.id,
                infoInPosition,
                position,
                false
            )
            newCustomInfo
        }

    override suspend fun saveMediaCustomInfo(mediaCustomInfo: MediaCustomInfo) =
        withContext(Dispatchers.IO) {
            // add custom audio info
            val customResources = ArrayList<MediaCustomRecord>()
            // Only non-default info produces records. Each record's order is its place in
            // positionAddedQueue, and queue positions with an empty slot are skipped, which
            // mirrors how getMediaCustomInfo rebuilds it.
            if (!mediaCustomInfo.isDefault) {
                mediaCustomInfo.positionAddedQueue.forEachIndexed { index, pos ->
                    mediaCustomInfo.infoInPosition[pos]?.apply {
                        customResources.add(
                            MediaCustomRecord(
                                mediaCustomInfo.mediaId,
                                pos,
                                trackId,
                                volume,
                                index
                            )
                        )
                    }
                }

                RelaxLogger.debug(
                    TAG, "Save media custom info " +
                        "not default, records $customResources"
                )
            }

            // Delete and insert share one transaction, so readers never see a half-replaced mix.
            // Default info leaves no records, which getMediaCustomInfo reads back as
            // media.defaultCustomInfo.
            database.runInTransaction(Runnable {
                resourceDao.deleteByMediaId(mediaCustomInfo.mediaId)
                if (customResources.isNotEmpty()) {
                    resourceDao.insertAll(customResources)
                }
            })
        }

    override suspend fun getMediaThumbnail(mediaId: String): MediaResource =
        withContext(Dispatchers.IO) {
            return@withContext mediaDao.getTypeOneResource(mediaId)
        }

    override suspend fun updateMediaLocalPath(mediaId: String, mediaName: String) =
        withContext(Dispatchers.IO) {
            mediaDao.updateMediaLocalPath(mediaId, mediaName)
        }

    override suspend fun updateTrackToDownloaded(trackId: String, resources: List<TrackResource>) =
        withContext(Dispatchers.IO) {
            // Every resource's local path is updated by track id and type, then
            // updateTrackDownloadedAndNew(trackId, true, false) runs in the same transaction, so
            // the flags never change without the paths.
            database.runInTransaction(Runnable {
                resources.forEach {
                    trackDao.updateResourceLocalPath(
                        trackId,
                        it.type,
                        it.localPath
                    )
                }
                trackDao.updateTrackDownloadedAndNew(trackId, true, false)
            })
        }

    override suspend fun updateMediaToDownloaded(
        mediaId: String,
        resources: List<MediaResource>,
        thumb: MediaResource?,
        cover: MediaResource?
    ) = withContext(Dispatchers.IO) {
        // Resource paths, the optional thumb and cover rows, and the
        // updateMediaDownloadedAndNew(mediaId, true, false) call commit together; a null thumb or
        // cover is skipped.
        database.runInTransaction(Runnable {
            resources.forEach {
                mediaDao.updateResourceLocalPath(mediaId, it.type, it.localPath)
            }
            thumb?.apply {
                mediaDao.insertResources(listOf(thumb))
            }
            cover?.apply {
                mediaDao.insertResources(listOf(cover))
            }
            mediaDao.updateMediaDownloadedAndNew(mediaId, true, false)
        })
    }

    override suspend fun filterTrackNotDownloaded(ids: List<String>): List<Track> =
        if (ids.isEmpty()) {
            emptyList()
        } else {
            withContext(Dispatchers.IO) {
                return@withContext trackDao.getNotDownloadedTracks(ids)
            }
        }

    override fun observeMediaCategories(): LiveData<List<MediaCategoryWithMediasAndResources>> =
        mediaDao.observeAllCategoriesWithMedias().map {
            sortMediaCategories(it)
        }

    override suspend fun getDownloadedMediaIds(): List<String> =
        withContext(Dispatchers.IO) {
            return@withContext mediaDao.downloadedMediaIds
        }

    override suspend fun getMediaResources(mediaId: String): List<MediaResource> =
        withContext(Dispatchers.IO) {
            return@withContext mediaDao.getResourcesByMediaId(mediaId)
        }

    override suspend fun updateTrackLocalPath(filename: String, url: String) =
        withContext(Dispatchers.IO) {
            trackDao.updateTrackLocalPath(filename, url)
        }

    override fun observeListenedTime(): LiveData<Long> =
        mediaDao.observeNewMediaCount()

    override suspend fun getDataCondition(): DataCondition? =
        withContext(Dispatchers.IO) {
            // Language comes from memory first, then from preferences. compareAndSet caches the
            // preference value only if nothing was stored meanwhile.
            var language: String? = sourceLanguage.get()
            if (language == null) {
                language =
                    preferences.getString(KEY_LISTEN_LOCAL_LANGUAGE, null)
                        ?.apply {
                            sourceLanguage.compareAndSet(null, this)
                        }
            }

            // A version of 0 in memory means it is read from preferences, where 0 is also the
            // default when the key is absent.
            val versionNum = sourceVersion.get().let {
                if (it == INVALID_VERSION) {
                    val version = preferences.getLong(
                        KEY_LISTEN_LOCAL_VERSION,
                        INVALID_VERSION
                    )
                    return@let version
                } else {
                    return@let it
                }
            }

            // The result is non-null only when both parts are known. On a fresh install neither
            // key exists, so this returns null and saveListenData always syncs.
            return@withContext if (language != null && versionNum != INVALID_VERSION) {
                DataCondition(language, versionNum)
            } else {
                null
            }
        }

    override suspend fun getMediaWithResource(mediaId: String): MediaWithResources =
        withContext(Dispatchers.IO) {
            return@withContext mediaDao.getMediaWithResources(mediaId)
        }

    override suspend fun updateMediaThumbnailLocalPath(filename: String, path: String) =
        withContext(Dispatchers.IO) {
            mediaDao.updateResourceLocalPath(filename, MediaResource.Type.THUMB, path)
        }

    override fun observeLimitTime(): LiveData<Long> = trackDao.observeNewTrackCount()

    override suspend fun getFileHost(): String? =
        withContext(Dispatchers.IO) {
            // Same lazy pattern as the language in getDataCondition: memory first, then
            // preferences, cached with compareAndSet only if nothing was stored meanwhile.
            var fileHost = sourceFileHost.get()
            if (fileHost == null) {
                fileHost = preferences.getString(KEY_LISTEN_LOCAL_HOST, null)
                    ?.apply {
                        sourceFileHost.compareAndSet(null, this)
                    }
            }
            fileHost
        }

    override suspend fun getTrackResources(mediaId: String?): List<TrackResource> =
        withContext(Dispatchers.IO) {
            return@withContext trackDao.getResourcesByTrackId(mediaId)
        }

    override suspend fun getLimitedTime(): ListenLimitedTime {
        // If no limit was ever saved, THIRTY_MINUTE's minute value is the default.
        val time = preferences.getInt(
            KEY_LISTEN_LOCAL_LIMITED_TIME,
            ListenLimitedTime.THIRTY_MINUTE.valueInMinute
        )
        return ListenLimitedTime.parseValue(time)
    }

    override suspend fun isLimitReached(): Boolean {
        // Reads the flag that clearMediaCache sets; it is false until clearMediaCache has run.
        return preferences.getBoolean(KEY_LISTEN_LOCAL_LIMIT_REACHED, false)
    }

    override suspend fun clearMediaCache() {
        // This only sets the KEY_LISTEN_LOCAL_LIMIT_REACHED flag to true; it touches no database
        // rows or files.
        preferences.edit()
            .putBoolean(KEY_LISTEN_LOCAL_LIMIT_REACHED, true)
            .apply()
    }

    override suspend fun clearNewMediaFlag() {
        withContext(Dispatchers.IO) {
            mediaDao.clearNewFlags()
        }
    }

    override suspend fun clearNewTrackFlag() {
        withContext(Dispatchers.IO) {
            trackDao.clearNewFlags()
        }
    }

    companion object {
        private const val TAG = "LocalListenDataSource"
        private const val INVALID_VERSION = 0L

        private const val KEY_LISTEN_LOCAL_VERSION = "listen_local_source_version"
        private const val KEY_LISTEN_LOCAL_LANGUAGE = "listen_local_source_language"
        private const val KEY_LISTEN_LOCAL_HOST = "listen_local_source_file_host"
        private const val KEY_LISTEN_LOCAL_LIMITED_TIME = "listen_local_source_limited_time"
        private const val KEY_LISTEN_LOCAL_LIMIT_REACHED = "listen_local_source_slip_up"

        private val instanceHolder: ValueHolder<LocalListenDataSourceImpl> =
            ValueHolder<LocalListenDataSourceImpl>()

        /**
         * Double-checked creation on the holder's monitor. Arguments passed after the first
         * creation are ignored until clearInstance runs.
         */
        fun getInstance(
            sharedPreference: SharedPreferences,
            database: RelaxDatabase
        ): LocalListenDataSourceImpl = instanceHolder.let { holder ->
            // double lock
            var instance = holder.value
            if (null == instance) {
                synchronized(holder) {
                    // this time, we have acquired the lock,
                    // but the other thread may already init the instance
                    instance = holder.value
                    if (null == instance) {
                        instance = LocalListenDataSourceImpl(
                            sharedPreference,
                            database
                        ).also {
                            holder.value = it
                        }
                    }
                }
            }

            return@let instance!!
        }

        fun clearInstance() {
            val holder = instanceHolder
            // The holder is cleared under the same lock that getInstance uses, so the next
            // getInstance builds a fresh instance from its own arguments.
            synchronized(holder) {
                var unused = holder.value
                holder.value = null
            }
        }
    }
}
