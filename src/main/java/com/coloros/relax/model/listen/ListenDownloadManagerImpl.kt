/*
 * Manages downloads of listening content: media thumbnails, media resource sets and track resource
 * sets, each held in its own concurrent map keyed by id, so that only one handler runs per id.
 * Handlers are built on IO after the local directories are resolved and saved through the
 * repository. All handlers share the manager's coroutine scope, one wait-for-network strategy and
 * one CountRetryStrategy built with 3. Media and track handlers feed their status LiveData into
 * map-valued LiveData returned by getDownloadStates and getDownloadProgress. When an entry reaches
 * SUCCESS or ERROR, its observer detaches and the handler leaves its map. A media with tracks not
 * yet downloaded starts those tracks first, and a composite handler merges their progress with the
 * media's own.
 */
package com.coloros.relax.model.listen

import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.coloros.basic.download.CountRetryStrategy
import com.coloros.basic.download.DownloadItem
import com.coloros.basic.download.MultiTasksDownloadHandler
import com.coloros.basic.download.SingleTaskDownloadHandler
import com.coloros.basic.download.WaitForNetworkStrategy
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.utils.CoroutineRunner
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.basic.utils.FileUtilKt
import com.coloros.mediaplayer.MediaPlayerModule
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.data.NetworkDomainManager
import com.coloros.relax.support.testServerConnection
import java.io.File
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [DownloadManager]'s impl
 */
class ListenDownloadManagerImpl private constructor(
    private val context: Context,
    private val networkDomainManager: NetworkDomainManager,
    private val localDataSource: MediaRepository
) : DownloadManager {

    /**
     * Holds the process-wide instance; clearInstance is the only path that reaches destroy.
     */
    companion object {

        /**
         * Read once without the lock as a fast path, then read again and written only inside
         * synchronized(instanceHolder).
         */
        private val instanceHolder: ValueHolder<ListenDownloadManagerImpl> = ValueHolder()

        /**
         * The arguments are used only on the first successful call; later calls return the
         * existing manager and ignore them. Only the application context is kept, so the singleton
         * does not hold on to an Activity or other short-lived context.
         */
        fun getInstance(
            context: Context,
            networkDomainManager: NetworkDomainManager,
            localDataSource: MediaRepository
        ): ListenDownloadManagerImpl {
            // Double-check lock.
            val instance = instanceHolder.value
            return when {
                instance != null -> instance
                else -> synchronized(instanceHolder) {
                    // Re-checking under the lock means two threads racing past the first null
                    // check still build only one manager.
                    instanceHolder.value ?: ListenDownloadManagerImpl(
                        context.applicationContext,
                        networkDomainManager,
                        localDataSource
                    )
                        .also { instanceHolder.value = it }
                }
            }
        }

        /**
         * Destroying and nulling under the same lock lets the next getInstance build a fresh
         * manager with a new scope, since a destroyed one has its scope cancelled.
         */
        fun clearInstance() {
            synchronized(instanceHolder) {
                instanceHolder.value?.destroy()
                instanceHolder.value = null
            }
        }

    }

    /**
     * Every handler runs in this scope. Once destroy cancels it, this manager cannot run downloads
     * again.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(CoroutineName("ListenDownloadManager") + Dispatchers.Default)
    /**
     * Keyed by media id. An entry is removed only by the thumbnail handler's own onDownloadFinish.
     */
    private val thumbnailHandlers: ConcurrentHashMap<String, ThumbnailDownloadHandler> =
        ConcurrentHashMap()
    /**
     * Keyed by media id. An entry is removed by the mediaDownloadState callback once that id
     * reports SUCCESS or ERROR, which lets a later downloadMedia call start the same id again.
     */
    private val mediaHandlers: ConcurrentHashMap<String, MediaDownloadHandler> = ConcurrentHashMap()
    override fun getDownloadStates(): LiveData<Map<String, DownloadInfo<String>>> = mediaDownloadState
    /**
     * Publishes the latest status per media id. The callback drops the finished handler, but the
     * final status stays in the map until clearMediaDownloadErrors removes ERROR entries.
     */
    private val mediaDownloadState: DownloadStateLiveData<String> =
        DownloadStateLiveData { id ->
            RelaxLogger.instance.debug(
                LOG_TAG,
                "Remove handler of media $id"
            )
            mediaHandlers.remove(id)
        }
    /**
     * Keyed by track id. Besides downloadTrack, the composite media handler reads this map to find
     * the status of each track it waits for.
     */
    private val trackHandlers: ConcurrentHashMap<String, TrackDownloadHandler> =
        ConcurrentHashMap()
    override fun getDownloadProgress(): LiveData<Map<String, DownloadInfo<String>>> = trackDownloadState
    /**
     * Same removal rule as mediaDownloadState: a track handler leaves trackHandlers once its id
     * reports SUCCESS or ERROR.
     */
    private val trackDownloadState: DownloadStateLiveData<String> =
        DownloadStateLiveData { id ->
            trackHandlers.remove(id)
        }
    /**
     * One instance is added to every handler built here, so all downloads share the same strategy
     * object.
     */
    private val downloadPool: CountRetryStrategy = CountRetryStrategy(3)
    /**
     * Tied to the manager's scope and the global network state. The lambda is the connectivity
     * check, and it logs each result; destroy releases the waiter.
     */
    private val networkWaiter: WaitForNetworkStrategy =
        WaitForNetworkStrategy(coroutineScope, NetworkStatusProvider.networkState) {
            networkDomainManager.networkManager!!
                .testServerConnection()
                .also {
                    RelaxLogger.instance.debug(LOG_TAG, "Test service connection $it")
                }
        }

    /**
     * Runs on the caller's dispatcher. The containsKey check is only a fast path: the handler is
     * fully built, which suspends on IO, before putIfAbsent decides. A call that loses the race
     * stops its unused handler with false and never executes it. No status source is registered,
     * so thumbnails do not appear in either published map.
     */
    override suspend fun downloadMediaThumbnail(media: Media) {
        val id = media.id
        if (!thumbnailHandlers.containsKey(id)) {
            val handler = media.newMediaThumbnailDownloadHandler()
            when (thumbnailHandlers.putIfAbsent(id, handler)) {
                null -> handler.execute()
                else -> handler.stop(false)
            }
        }
    }

    /**
     * Switches to the main thread because DownloadStateLiveData uses setValue and observeForever,
     * which must run there. The handler starts before its status LiveData is added to
     * mediaDownloadState.
     */
    override suspend fun downloadMedia(media: Media): Unit = withContext(Dispatchers.Main.immediate) {
        val id = media.id
        if (!mediaHandlers.containsKey(id)) {
            val handler = media.newMediaDownloadHandler()
            when (mediaHandlers.putIfAbsent(id, handler)) {
                null -> {
                    handler.execute()
                    // addSource first detaches any earlier source registered for the same id.
                    mediaDownloadState.addSource(id, handler.downloadingStatus())
                }
                else -> handler.stop(false)
            }
        }
    }

    /**
     * Follows the same race rule as downloadMedia. Directory setup and the repository reads run on
     * IO, while the putIfAbsent step and the status registration come back to the main thread.
     * Each resource gets the path trackDir, a separator, then its generated file name. An absent
     * file host becomes the empty string.
     */
    override suspend fun downloadTrack(track: Track): Unit = withContext(Dispatchers.Main.immediate) {
        val id = track.id
        if (!trackHandlers.containsKey(id)) {
            val handler = withContext(Dispatchers.IO) {
                val trackDir = track.initTrackLocalDir()
                val resources =
                    localDataSource.getTrackResources(id)
                        .map { resource ->
                            DownloadableTrackResource(
                                resource, trackDir + File.separator + resource.generateLocalFileName()
                            )
                        }
                // The track copy carries trackDir as localPath, which copyResourceToPcm later uses
                // as the folder for the converted file.
                TrackDownloadHandler(
                    this@ListenDownloadManagerImpl,
                    localDataSource.getFileHost() ?: "",
                    track.copy(localPath = trackDir),
                    resources
                ).apply {
                    // Network waiting is added before the retry strategy; the same order is used
                    // for every handler type here.
                    addStrategy(networkWaiter)
                    addStrategy(downloadPool)
                }
            }
            when (trackHandlers.putIfAbsent(id, handler)) {
                null -> {
                    handler.execute()
                    trackDownloadState.addSource(id, handler.downloadingStatus())
                }
                else -> handler.stop(false)
            }
        }
    }

    /**
     * The pause and resume calls below do nothing when no handler exists for the id, for example
     * after it finished and was removed.
     */
    override suspend fun pauseDownloadingTrack(track: Track) {
        trackHandlers[track.id]?.pause()
    }

    override suspend fun pauseDownloadingMedia(media: Media) {
        mediaHandlers[media.id]?.pause()
    }

    override suspend fun resumePausedMedia(media: Media) {
        mediaHandlers[media.id]?.resume()
    }

    /**
     * Changes only the published map. Handlers that failed were already removed from mediaHandlers
     * when their ERROR arrived.
     */
    override fun clearMediaDownloadErrors() {
        mediaDownloadState.removeErrors()
    }

    override suspend fun resumePausedTrack(track: Track) {
        trackHandlers[track.id]?.resume()
    }

    override fun clearTrackDownloadErrors() {
        trackDownloadState.removeErrors()
    }

    /**
     * Observers are detached first, so any status emitted while the handlers stop no longer
     * reaches the published maps or their removal callbacks. Each handler gets stop(true) and each
     * map is cleared before the scope is cancelled and the network waiter released.
     */
    private fun destroy() {
        mediaDownloadState.detachAll()
        trackDownloadState.detachAll()
        thumbnailHandlers.forEach { (_, handler) -> handler.stop(true) }
        thumbnailHandlers.clear()
        mediaHandlers.forEach { (_, handler) -> handler.stop(true) }
        mediaHandlers.clear()
        trackHandlers.forEach { (_, handler) -> handler.stop(true) }
        trackHandlers.clear()
        coroutineScope.cancel("ListenDownloadManager destroyed")
        networkWaiter.release()
    }

    /**
     * Returns at once; the check runs in the manager's scope and updates the global
     * NetworkStatusProvider. Any result other than true marks the network unavailable.
     */
    override fun testServerConnection() {
        coroutineScope.launch {
            val networkAvailable =
                networkDomainManager.networkManager!!.testServerConnection()
            RelaxLogger.instance.debug(LOG_TAG, "Test service connection $networkAvailable")
            when (networkAvailable) {
                true -> NetworkStatusProvider.markAvailable()
                else -> NetworkStatusProvider.markUnavailable()
            }
        }
    }

    /**
     * The elvis binds around the also, so the repository is updated only when the track had no
     * stored localPath. Either way, the directory is created when it does not exist yet.
     */
    private suspend fun Track.initTrackLocalDir(): String {
        val trackLocalDir = localPath ?: FileUtilKt.getTrackLocalDir(context, id)
            .also {
                localDataSource.updateTrackLocalPath(id, it)
            }
        File(trackLocalDir).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return trackLocalDir
    }

    /**
     * Same rule as initTrackLocalDir: a computed default directory is saved to the repository only
     * when the media had no localPath.
     */
    private suspend fun Media.initMediaLocalDir(): String {
        val mediaLocalPath = localPath ?: FileUtilKt.getMediaLocalDir(context, id)
            .also {
                localDataSource.updateMediaLocalPath(id, it)
            }
        File(mediaLocalPath).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return mediaLocalPath
    }

    /**
     * THUMB resources are left out because thumbnails have their own handler. If every default
     * track is already downloaded, a plain MediaDownloadHandler is returned. Otherwise the
     * composite handler is built. For example, with default tracks t1 and t2 where t1 is already
     * downloaded, filterTrackNotDownloaded yields only t2, and the composite waits on the media
     * plus one track.
     */
    @Suppress("NEW_INFERENCE_NO_INFORMATION_FOR_PARAMETER")
    private suspend fun Media.newMediaDownloadHandler(): MediaDownloadHandler = withContext(Dispatchers.IO) {
        val mediaLocalPath = initMediaLocalDir()
        val resources = localDataSource.getMediaResources(id)
            .filter { it.type != MediaResource.Type.THUMB }

        val downloadableResources: ArrayList<DownloadableMediaResource> = arrayListOf()
        resources.mapTo(downloadableResources) { mediaResource ->
            DownloadableMediaResource(
                mediaResource,
                mediaLocalPath + File.separator + mediaResource.generateLocalFileName()
            )
        }
        val fileHost: String = localDataSource.getFileHost() ?: ""
        val downloadingTrackIds = defaultTracks.map { it.trackId }
        val downloadingTracks = localDataSource.filterTrackNotDownloaded(downloadingTrackIds)
        when {
            downloadingTracks.isEmpty() -> MediaDownloadHandler(
                this@ListenDownloadManagerImpl,
                fileHost,
                this@newMediaDownloadHandler.copy(localPath = mediaLocalPath),
                downloadableResources
            ).apply {
                addStrategy(networkWaiter)
                addStrategy(downloadPool)
            }
            else -> newMediaWithTracksDownloadHandler(
                mediaLocalPath,
                fileHost,
                downloadableResources,
                downloadingTracks
            )
        }
    }

    /**
     * Runs on the main thread. Each downloadTrack call puts that track's handler into
     * trackHandlers before the composite's init looks them up. A track that already has a handler
     * is reused as is, since downloadTrack then does nothing.
     */
    private suspend fun Media.newMediaWithTracksDownloadHandler(
        mediaLocalPath: String,
        fileHost: String,
        downloadableResources: List<DownloadableMediaResource>,
        tracks: List<Track>
    ): MediaWithTrackDownloadHandler = withContext(Dispatchers.Main) {
        // Start the tracks first so that their handlers can be observed by the composite handler
        tracks.forEach { track ->
            downloadTrack(track)
        }
        MediaWithTrackDownloadHandler(
            this@ListenDownloadManagerImpl,
            this@newMediaWithTracksDownloadHandler.copy(localPath = mediaLocalPath),
            fileHost,
            downloadableResources,
            tracks.map { it.id }
        ).apply {
            addStrategy(networkWaiter)
            addStrategy(downloadPool)
        }
    }

    /**
     * The thumbnail file goes into the same media directory as the other media resources.
     * initMediaLocalDir may also save that directory to the repository.
     */
    private suspend fun Media.newMediaThumbnailDownloadHandler(): ThumbnailDownloadHandler =
        withContext(Dispatchers.IO) {
            val resource = localDataSource.getMediaThumbnail(id)
            val localPath = initMediaLocalDir()
            val fileHost = localDataSource.getFileHost() ?: ""
            val downloadableResource = DownloadableMediaResource(
                resource,
                localPath + File.separator + resource.generateLocalFileName()
            )
            ListenDownloadManagerImpl.ThumbnailDownloadHandler(
                this@ListenDownloadManagerImpl,
                fileHost,
                downloadableResource
            ).apply {
                addStrategy(networkWaiter)
                addStrategy(downloadPool)
            }
        }

    /**
     * Downloads every resource of one track, owned by the track id. After download,
     * prepareDownloadedFile replaces the MUSIC file with a pcm copy before the track is marked as
     * downloaded.
     */
    private class TrackDownloadHandler(
        manager: ListenDownloadManagerImpl,
        fileHost: String,
        private val track: Track,
        private val resources: List<DownloadableTrackResource>
    ) : MultiTasksDownloadHandler<String, Int>(
        manager.coroutineScope,
        track.id,
        fileHost,
        manager.networkDomainManager.networkManager!!,
        resources
    ) {

        private val localDataSource: MediaRepository = manager.localDataSource

        /**
         * Logs the result, then calls stop, passing true only when the download failed.
         */
        override suspend fun onDownloadFinish(result: Boolean) {
            RelaxLogger.instance.debug(
                LOG_TAG,
                "Track $ownerId download finish, result $result"
            )
            stop(!result)
        }

        /**
         * first throws NoSuchElementException when the track has no MUSIC resource. If the pcm
         * copy fails, this returns false, and the downloaded files and repository are left
         * untouched. On success the original music file is deleted. The repository then stores
         * every resource with its download path, except MUSIC, which points at the pcm file.
         */
        override suspend fun prepareDownloadedFile(): Boolean {
            val music =
                resources.first { it.resource.type == TrackResource.Type.MUSIC }
            val destFilePath = copyResourceToPcm(music) ?: return false
            // Remove old file
            File(music.localPath).delete()
            localDataSource.updateTrackToDownloaded(
                track.id,
                resources.map {
                    it.resource.copy(
                        localPath = when (it.resource.type) {
                            TrackResource.Type.MUSIC -> destFilePath
                            else -> it.localPath
                        }
                    )
                }
            )
            return true
        }

        /**
         * The target is the track folder plus a name generated with "pcm". Any existing file at
         * that path is cleared first. The path is returned only when
         * MediaPlayerModule.copyResourceFile reports success; otherwise this returns null.
         */
        private fun copyResourceToPcm(music: ListenDownloadManagerImpl.DownloadableTrackResource): String? {
            val destFile =
                track.localPath + File.separator + music.resource.generateLocalFileName("pcm")
            File(destFile).also { dest ->
                FileUtilKt.createParentOrClearExistedFile(dest)
                return if (MediaPlayerModule.copyResourceFile(
                        dest,
                        music.localPath
                    )
                ) {
                    destFile
                } else {
                    null
                }
            }
        }

    }

    /**
     * Downloads one media's thumbnail. On finish it removes itself from the manager's
     * thumbnailHandlers whatever the result, so a later downloadMediaThumbnail can start a new
     * attempt.
     */
    private class ThumbnailDownloadHandler(
        manager: ListenDownloadManagerImpl,
        fileHost: String,
        private val resource: DownloadableMediaResource
    ) : SingleTaskDownloadHandler<Int>(
        manager.coroutineScope,
        fileHost,
        manager.networkDomainManager.networkManager!!,
        resource
    ) {

        private val localDataSource = manager.localDataSource

        /**
         * This is the manager's own map object, not a copy, so removals here are visible to
         * downloadMediaThumbnail.
         */
        private val handlers: ConcurrentHashMap<String, ThumbnailDownloadHandler> =
            manager.thumbnailHandlers

        override suspend fun onDownloadFinish(result: Boolean) {
            RelaxLogger.instance.debug(
                LOG_TAG,
                "Media ${resource.mediaId} thumbnail download finish, result $result"
            )
            handlers.remove(resource.mediaId)
            stop(!result)
        }

        /**
         * Saves the thumbnail's local file path against the media id.
         */
        override suspend fun onIdle() {
            val media = resource.mediaId
            val path = resource.localPath
            localDataSource.updateMediaThumbnailLocalPath(media, path)
        }

    }

    /**
     * Open so the composite handler can reuse the save-on-idle logic. Once idle, it stores every
     * resource with its local path, plus up to two shortcut images taken from the first frames of
     * the VIDEO and FOLD_VIDEO files.
     */
    private open class MediaDownloadHandler(
        manager: ListenDownloadManagerImpl,
        fileHost: String,
        val media: Media,
        val resources: List<DownloadableMediaResource>
    ) : MultiTasksDownloadHandler<String, Int>(
        manager.coroutineScope,
        media.id,
        fileHost,
        manager.networkDomainManager.networkManager!!,
        resources
    ) {

        private val localDataSource: MediaRepository = manager.localDataSource
        private val context: Context = manager.context

        override suspend fun onDownloadFinish(result: Boolean) {
            RelaxLogger.instance.debug(
                LOG_TAG,
                "Media $ownerId download finish, result $result"
            )
            stop(!result)
        }

        /**
         * Either shortcut argument may be null when no matching video exists or its first frame
         * cannot be read.
         */
        override suspend fun onIdle() {
            withContext(Dispatchers.IO) {
                // Save the downloaded files, and the first video frames as the media's local images
                localDataSource.updateMediaToDownloaded(
                    media.id,
                    resources.map { it.resource.copy(localPath = it.localPath) },
                    createShortcut(),
                    createShortcut(secondary = true)
                )
            }
        }

        /**
         * Picks FOLD_VIDEO for the secondary shortcut and VIDEO otherwise, and returns null when
         * that video is missing or its first frame is not decoded. Otherwise it creates a local
         * IMAGE or FOLD_IMAGE resource based on media.localPath and writes the frame there as
         * WebP. checkNotNull throws IllegalStateException when the media has no localPath;
         * handlers built here always receive a copy with localPath set.
         */
        private fun createShortcut(secondary: Boolean = false): MediaResource? {
            val resource = resources.run {
                when {
                    secondary -> find {
                        it.type == MediaResource.Type.FOLD_VIDEO
                    }
                    else -> find {
                        it.type == MediaResource.Type.VIDEO
                    }
                }
            } ?: run {
                RelaxLogger.instance.error(
                    LOG_TAG,
                    "Illegal resource composition, media ${media.id} has either image and video"
                )
                return null
            }

            val bitmap = FileUtilKt.getFirstFrameAsBitmap(File(resource.localPath), context)
            if (bitmap == null) {
                RelaxLogger.instance.error(
                    LOG_TAG,
                    "Fail to create shortcut for media ${media.id}"
                )
                return null
            }

            return MediaResource.newLocalInstance(
                media.id,
                if (secondary) MediaResource.Type.FOLD_IMAGE else MediaResource.Type.IMAGE,
                checkNotNull(media.localPath) {
                    "Passing media with null value at localPath to MediaDownloadHandler"
                }
            ).also { shortcut ->
                FileUtilKt.saveToFileAsWebp(bitmap, File(shortcut.localPath!!))
            }

        }

    }

    /**
     * Combines the media's own status with the status of each pending track into one LiveData. The
     * media is bean 0 and the tracks are beans 1 to n. SUCCESS is posted and the media saved only
     * after all beans finish. Any failing bean cancels this handler and posts ERROR.
     */
    private class MediaWithTrackDownloadHandler(
        manager: ListenDownloadManagerImpl,
        media: Media,
        fileHost: String,
        downloadableResources: List<DownloadableMediaResource>,
        downloadingTrackIds: List<String>
    ) : MediaDownloadHandler(
        manager,
        fileHost,
        media,
        downloadableResources
    ) {

        /**
         * Success and error work is launched on the main thread in the manager's scope, each
         * through its own CoroutineRunner via joinPreviousOrRun.
         */
        private val scope: CoroutineScope = manager.coroutineScope
        private val successRunner: CoroutineRunner<Unit> = CoroutineRunner()
        private val errorRunner: CoroutineRunner<Unit> = CoroutineRunner()

        /**
         * Taken from the parent class before this class overrides downloadingStatus, so it is the
         * media's own status and not the combined one.
         */
        private val mediaStatus: LiveData<DownloadInfo<String>> = super.downloadingStatus()
        private val mediatorLiveData: MediatorLiveData<DownloadInfo<String>> = MediatorLiveData()

        /**
         * The manager registers this combined LiveData in mediaDownloadState in place of the
         * media's own status.
         */
        override fun downloadingStatus(): LiveData<DownloadInfo<String>> = mediatorLiveData

        /**
         * Maps a track id to its bean index, starting at 1. trackSources entries are removed when
         * a track reports SUCCESS or ERROR, but trackProgress keeps an entry for every indexed
         * track. Its size therefore stays the track count used in every bean total.
         */
        private val trackIndexes: MutableMap<String, Int> =
            HashMap(downloadingTrackIds.size)
        private val trackSources: SparseArray<LiveData<DownloadInfo<String>>> =
            SparseArray(downloadingTrackIds.size)
        private val trackProgress: SparseIntArray =
            SparseIntArray(downloadingTrackIds.size)

        /**
         * The last status posted, checked by postStatus and the handlers below to avoid repeated
         * posts.
         */
        private var currentStatus = DownloadInfo.Status.DOWNLOADING

        /**
         * Bit mask of the beans which are preparing
         */
        private var preparingMask: Int = 0x000000

        /**
         * Bit mask of the beans which have been downloaded
         */
        private var downloadedMask: Int = 0x000000
        /**
         * The media's latest progress, updated by every onMediaInfo call.
         */
        private var progressBase: Int = 0

        /**
         * Tracks with no handler in trackHandlers are logged and skipped, and the indexes stay
         * contiguous over the ones found. For example, ids [a, b, c] with b missing give a=1 and
         * c=2. Completion then needs 3 beans: the media and two tracks.
         */
        init {
            val trackCompositeHandlers = manager.trackHandlers
            var currentIndex = 0
            downloadingTrackIds.forEach { id ->
                when (val handler = trackCompositeHandlers[id]?.downloadingStatus()) {
                    null -> {
                        RelaxLogger.instance.error(LOG_TAG, "Find no source of track $id")
                    }
                    else -> {
                        trackIndexes[id] = ++currentIndex
                        trackSources.put(currentIndex, handler)
                        trackProgress.put(currentIndex, 0)
                    }
                }
            }

            // The mediator only forwards values while it has an active observer, such as the
            // observeForever added by mediaDownloadState.
            with(mediatorLiveData) {
                addSource(mediaStatus) { onMediaInfo(it) }
                trackIndexes.forEach { (id, index) ->
                    addSource(trackSources.get(index)) { onTrackInfo(id, it) }
                }
            }
        }

        /**
         * Statuses other than DOWNLOADING are posted only when they change: a second PAUSED is
         * dropped, but each DOWNLOADING post goes through so progress keeps moving. postValue
         * delivers on the main thread later, and quick successive posts may merge into one.
         */
        private fun postStatus(
            status: DownloadInfo.Status,
            progress: Int
        ) {
            if (status != currentStatus || status == DownloadInfo.Status.DOWNLOADING) {
                currentStatus = status
                mediatorLiveData.postValue(DownloadInfo(media.id, status, progress))
            }
        }

        /**
         * SUCCESS and ERROR detach the media source, so later media emissions are ignored. SUCCESS
         * marks bit 0 and may finish the whole download. ERROR triggers the error path only once,
         * and PAUSED is posted only when the composite is not already paused.
         */
        private fun onMediaInfo(downloadInfo: DownloadInfo<String>) {
            progressBase = downloadInfo.progress
            when (downloadInfo.status) {
                DownloadInfo.Status.PAUSED -> {
                    if (currentStatus != downloadInfo.status) {
                        postStatus(DownloadInfo.Status.PAUSED, combinedProgress())
                    }
                }
                DownloadInfo.Status.SUCCESS -> {
                    mediatorLiveData.removeSource(mediaStatus)
                    onDownloadSuccess(0)
                }
                DownloadInfo.Status.ERROR -> {
                    mediatorLiveData.removeSource(mediaStatus)
                    if (currentStatus != downloadInfo.status) {
                        onDownloadError()
                    }
                }
                DownloadInfo.Status.PREPARING -> onPreparing(0)
                DownloadInfo.Status.DOWNLOADING -> {
                    postStatus(DownloadInfo.Status.DOWNLOADING, combinedProgress())
                }
            }
        }

        /**
         * Throws when the id was never indexed. Progress is stored for every status. A track's
         * PAUSED or DOWNLOADING status only refreshes progress under the composite's current
         * status, so a paused track does not pause the composite.
         */
        private fun onTrackInfo(
            trackId: String,
            downloadInfo: DownloadInfo<String>
        ) {
            val index = trackIndexes[trackId]
                ?: throw IllegalStateException("Found no index for track $trackId")
            trackProgress.put(index, downloadInfo.progress)
            when (downloadInfo.status) {
                DownloadInfo.Status.SUCCESS -> {
                    trackSources.get(index)?.let { source ->
                        mediatorLiveData.removeSource(source)
                        trackSources.remove(index)
                    }
                    onDownloadSuccess(index)
                }
                DownloadInfo.Status.PAUSED, DownloadInfo.Status.DOWNLOADING -> {
                    postStatus(currentStatus, combinedProgress())
                }
                DownloadInfo.Status.ERROR -> {
                    trackSources.get(index)?.let { source ->
                        mediatorLiveData.removeSource(source)
                        trackSources.remove(index)
                    }
                    onDownloadError()
                }
                DownloadInfo.Status.PREPARING -> onPreparing(index)
            }
        }

        /**
         * The bean total is the track count plus one for the media. With two tracks the total is
         * 3: media SUCCESS plus track 1 SUCCESS gives 2, so progress is refreshed. If track 2 then
         * reports PREPARING, 2+1=3 and PREPARING is posted. Its later SUCCESS makes 3 downloaded,
         * which runs the parent onIdle save and posts SUCCESS with maxProgress.
         */
        private fun onDownloadSuccess(index: Int) {
            markDownloaded(index)
            val preparingCount = preparingCount()
            val downloadedCount = downloadedCount()
            when {
                downloadedCount == (trackProgress.size() + 1) -> {
                    RelaxLogger.instance.debug(
                        LOG_TAG,
                        "Media ${media.id} all beans downloaded"
                    )
                    scope.launch(Dispatchers.Main) {
                        successRunner.joinPreviousOrRun {
                            super.onIdle()
                            postStatus(DownloadInfo.Status.SUCCESS, maxProgress)
                        }
                    }
                }
                downloadedCount + preparingCount == (trackProgress.size() + 1) -> {
                    RelaxLogger.instance.debug(
                        LOG_TAG,
                        "Success. Media ${media.id} wait for $preparingCount beans preparing"
                    )
                    postStatus(DownloadInfo.Status.PREPARING, combinedProgress())
                }
                else -> {
                    RelaxLogger.instance.debug(
                        LOG_TAG,
                        "Media ${media.id} $downloadedCount beans downloaded"
                    )
                    postStatus(currentStatus, combinedProgress())
                }
            }
        }

        /**
         * May be reached by several failing beans. Each call launches on the main thread, cancels
         * this handler and posts ERROR only if it is not already the current status.
         */
        private fun onDownloadError() {
            scope.launch(Dispatchers.Main) {
                errorRunner.joinPreviousOrRun {
                    this@MediaWithTrackDownloadHandler.cancel()
                    if (currentStatus != DownloadInfo.Status.ERROR) {
                        postStatus(DownloadInfo.Status.ERROR, combinedProgress())
                    }
                }
            }
        }

        /**
         * PREPARING is posted only when every bean is either preparing or downloaded; otherwise
         * the current status is kept with refreshed progress.
         */
        private fun onPreparing(index: Int) {
            markPreparing(index)
            val next = when {
                preparingCount() + downloadedCount() == (trackProgress.size() + 1) -> {
                    RelaxLogger.instance.debug(
                        LOG_TAG,
                        "Media ${media.id} preparing. Wait for ${preparingCount()} beans preparing"
                    )
                    DownloadInfo.Status.PREPARING
                }
                else -> currentStatus
            }
            postStatus(next, combinedProgress())
        }

        /**
         * The bean's preparing bit is cleared as its downloaded bit is set, so a bean is never
         * counted in both. For example, index 2 sets bit 0b100.
         */
        private fun markDownloaded(index: Int) {
            downloadedMask = downloadedMask or (0x000001 shl index)
            preparingMask = preparingMask and ((0x000001 shl index).inv())
        }

        /**
         * The reverse of markDownloaded: a bean that goes back to preparing stops counting as
         * downloaded.
         */
        private fun markPreparing(index: Int) {
            preparingMask = preparingMask or (0x000001 shl index)
            downloadedMask = downloadedMask and ((0x000001 shl index).inv())
        }

        /**
         * Integer average over all beans. For example, media at 60 and tracks at 30 and 90 give
         * 180/3 = 60. Finished or failed tracks keep their last reported progress in the sum.
         */
        private fun combinedProgress(): Int {
            var total = progressBase
            for (index in 0 until trackProgress.size()) {
                total += trackProgress.valueAt(index)
            }
            return total / (trackProgress.size() + 1)
        }

        /**
         * The masks hold one bit per bean index, so these counts are the number of distinct beans
         * in each state.
         */
        private fun preparingCount(): Int = Integer.bitCount(preparingMask)

        private fun downloadedCount(): Int = Integer.bitCount(downloadedMask)

        /**
         * Uses the parent behaviour unchanged: log, then stop with true only on failure.
         */
        override suspend fun onDownloadFinish(result: Boolean) {
            super.onDownloadFinish(result)
        }

        // Done in onDownloadSuccess once the media and all of its tracks are downloaded
        override suspend fun onIdle() {
        }
    }

    /**
     * Publishes a map from id to the latest DownloadInfo, with one source observed forever per id.
     * Every update calls setValue, so addSource and removeErrors must run on the main thread.
     */
    private class DownloadStateLiveData<T>(
        private val onDownloadFinished: (T) -> Unit
    ) : LiveData<Map<T, DownloadInfo<T>>>() {

        /**
         * sources and observers are kept in step per id so that removeSource can detach the exact
         * observer that was added.
         */
        private val sources: HashMap<T, LiveData<DownloadInfo<T>>> = HashMap()
        private val observers: HashMap<T, Observer<DownloadInfo<T>>> = HashMap()

        /**
         * Does nothing for an id that has no source registered.
         */
        private fun removeSource(id: T) {
            val source = sources.remove(id) ?: return
            val observer = observers.remove(id) ?: return
            source.removeObserver(observer)
        }

        /**
         * Does nothing before the first status arrives; otherwise it publishes a new map without
         * the ERROR entries.
         */
        fun removeErrors() {
            value?.let { li ->
                setValue(li.filterValues { it.status != DownloadInfo.Status.ERROR })
            }
        }

        /**
         * Replaces any earlier source for the id. Each emission copies the current map, overwrites
         * this id and publishes the new map. On SUCCESS or ERROR the entry stays in the map, but
         * the observer detaches and onDownloadFinished runs. For example, m1 at DOWNLOADING 40
         * publishes {m1: 40}; a later SUCCESS keeps m1 as SUCCESS and drops its handler.
         */
        fun addSource(id: T, source: LiveData<DownloadInfo<T>>) {
            removeSource(id)

            sources[id] = source
            val observer = Observer<DownloadInfo<T>> { state ->
                val newState: HashMap<T, DownloadInfo<T>> = HashMap()
                value?.let { li -> newState.putAll(li) }
                newState[id] = state
                setValue(newState)
                if (state.status == DownloadInfo.Status.SUCCESS || state.status == DownloadInfo.Status.ERROR) {
                    removeSource(id)
                    onDownloadFinished(id)
                }
            }
            observers[id] = observer
            source.observeForever(observer)

        }

        /**
         * Removes the observers but leaves the sources map and the published value as they are.
         */
        fun detachAll() {
            sources.forEach { (id, source) ->
                source.removeObserver(observers.remove(id) ?: return@forEach)
            }
        }

    }

    /**
     * Member of track download handler's task queue which represents a resource waiting for download
     */
    private data class DownloadableTrackResource(
        val resource: TrackResource,
        val localPath: String
    ) : DownloadItem<Int> {

        /**
         * The item id is the resource type's ordinal, so two resources of the same type would get
         * the same id.
         */
        override fun getId2(): Int = resource.type.ordinal

        override fun getName(): String = resource.url

        /**
         * The file name given to the download item is the resource's md5 value, not the name of
         * the local path.
         */
        override fun getFileName(): String = resource.md5

        override fun getLocalFile(): File = File(localPath)

    }

    /**
     * Member of media download handler's task queue which represents a resource waiting for download
     */
    private data class DownloadableMediaResource(
        val resource: MediaResource,
        val localPath: String
    ) : DownloadItem<Int> {

        /**
         * Same id rule as the track items: the resource type's ordinal.
         */
        override fun getId2(): Int = resource.type.ordinal

        override fun getName(): String = resource.url

        override fun getFileName(): String = resource.md5

        override fun getLocalFile(): File = File(localPath)

        /**
         * Used by createShortcut to find the VIDEO and FOLD_VIDEO items.
         */
        val type: MediaResource.Type
            get() = resource.type

        /**
         * Used by ThumbnailDownloadHandler as the key it removes from thumbnailHandlers and as the
         * id for the saved path.
         */
        val mediaId: String
            get() = resource.mediaId
    }
}

/**
 * Private to this file and shared by the manager and its nested handlers for logging.
 */
private const val LOG_TAG = "ListenDownloadManager"
