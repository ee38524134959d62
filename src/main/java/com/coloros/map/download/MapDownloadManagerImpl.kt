package com.coloros.map.download

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.coloros.basic.download.BaseDownloadHandler
import com.coloros.basic.download.CountRetryStrategy
import com.coloros.basic.download.SingleTaskDownloadHandler
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ErrorType
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.map.bean.City
import com.coloros.map.bean.MapResource
import com.coloros.map.cityvoice.TrackUtils
import com.coloros.map.download.prepareDownloadedFile as prepareCityFiles
import com.coloros.mediaplayer.MediaPlayerModule
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [MapDataRepository]'s implementation: downloads the start pictures and preview music of the cities
 * ([saveCity], [downloadCity]) and the positions and resources of one city ([deleteCity]), and
 * reports the city downloads by city id.
 */
class MapDownloadManagerImpl private constructor(
    private val context: Context,
    private val domainManager: MapNetworkDomainManager,
    val resourceDao: MapResourceRepository,
    private val remoteSource: MapRepository
) : MapDataRepository {

    val ioRunner: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val uiRunner: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Resource paths are relative to this host; it is read from the stored city list before a
     * download is built.
     */
    @Volatile
    var fileHost: String = ""
        private set

    private val retryStrategy = CountRetryStrategy(3)
    private val cityHandlers = ConcurrentHashMap<String, CityDownloadHandler>()
    private val fileTasks = ConcurrentHashMap<Int, BaseDownloadHandler<Int>>()
    private val downloadInfo = MediatorLiveData<Map<String, DownloadInfo<String>>>()

    override fun getDownloadInfoLiveData(): LiveData<Map<String, DownloadInfo<String>>> = downloadInfo

    /**
     * Drops the failed downloads, so the user may start them again.
     */
    override fun clearDownloads() {
        downloadInfo.value?.let { map ->
            downloadInfo.value = map.filterValues { it.status != DownloadInfo.Status.ERROR }
        }
    }

    /**
     * Stops the city downloads in progress, so one city downloads at a time.
     */
    override fun cancelAll() {
        val stopped = cityHandlers.keys.toList()
        stopped.forEach { id ->
            val handler = cityHandlers.remove(id) ?: return@forEach
            downloadInfo.removeSource(handler.statusLiveData)
            handler.stop(true)
            // The tasks are cancelled, so a later download starts new ones.
            ioRunner.launch { resourceDao.updateResourceTaskIds(id, ConcurrentHashMap()) }
        }
        downloadInfo.value?.let { downloadInfo.value = it - stopped }
    }

    /**
     * Downloads the city's preview music unless it is already there.
     */
    override suspend fun downloadCity(city: City) {
        val music = resourceDao.getCityPreViewMusicResource(city.id) ?: return
        if (music.isPrepared || fileTasks.containsKey(music.id) || !readFileHost()) {
            return
        }
        downloadCityPreviewMusic(city, music)
    }

    /**
     * Downloads the city's start picture unless it is there. A picture that still shows the older
     * version of the city (marked "temp") comes with the city's resources.
     */
    override suspend fun saveCity(city: City) {
        val picture = resourceDao.getCityStartPictureResource(city.id)
        if (picture.isPrepared || fileTasks.containsKey(picture.id) || !readFileHost()) {
            return
        }
        downloadCityStartPicture(city, picture)
    }

    /**
     * Fetches the city's positions and downloads every resource of the city that is not there yet;
     * the progress is reported under the city's id. A city the server no longer has is reported as
     * an error with progress 200.
     */
    override suspend fun deleteCity(city: City) {
        val id = city.id
        if (cityHandlers.containsKey(id)) {
            return
        }
        val positions = remoteSource.fetchPositionData(baseId(id))
        if (positions.status != ResultStatus.SUCCESS || positions.data == null || !readFileHost()) {
            RelaxLogger.instance.error(TAG, "Fail to fetch positions of city $id: ${positions.errorType}")
            postInfo(id, DownloadInfo.Status.ERROR, if (positions.errorType == ErrorType.REQUEST_INVALID) 200 else 0)
            return
        }
        resourceDao.insertPositions(positions.requireData())
        val resources = resourceDao.getResourceMap(id)
        if (resources.isEmpty()) {
            // Only the names changed: the files are all there.
            resourceDao.updateCityDownloadStatus(resolveCityKey(id), 5)
            postInfo(id, DownloadInfo.Status.SUCCESS, 100)
            return
        }
        val handler = downloadCityResource(resources, cityDirectory(city), city)
        cityHandlers[id] = handler
        downloadInfo.addSource(handler.statusLiveData) { info ->
            postInfo(id, info.status, info.progress)
            if (info.status == DownloadInfo.Status.SUCCESS || info.status == DownloadInfo.Status.ERROR) {
                downloadInfo.removeSource(handler.statusLiveData)
                cityHandlers.remove(id, handler)
            }
        }
    }

    private fun postInfo(id: String, status: DownloadInfo.Status, progress: Int) {
        downloadInfo.value = (downloadInfo.value ?: emptyMap()) + (id to DownloadInfo(id, status, progress))
    }

    private suspend fun readFileHost(): Boolean {
        fileHost = resourceDao.getFileHost() ?: return false
        return true
    }

    private fun baseId(id: String): String = id.substringBefore("#")

    /**
     * The city's folder; a new version of a city downloads into the folder of the city under
     * "temp_" names.
     */
    fun cityDirectory(city: City): String = FileUtilKt.getCityLocalDir(context, baseId(city.id))

    fun ensureDirectory(path: String) {
        File(path).parentFile?.mkdirs()
    }

    /**
     * The id the city is kept under once its files are prepared: a new version of a city takes the
     * place of the older one, its "temp_" files replacing the older files.
     */
    suspend fun resolveCityKey(id: String): String {
        val base = baseId(id)
        if (base != id) {
            TrackUtils.restoreTempFiles(FileUtilKt.getCityLocalDir(context, base))
            resourceDao.updateCityVersion(base, id)
        }
        return base
    }

    /**
     * A resource of the city and the file it is downloaded to.
     */
    class DownloadItem(val resource: MapResource, val path: String) : com.coloros.basic.download.DownloadItem<Int> {
        override fun getId2(): Int = resource.id

        override fun getName(): String = resource.url

        override fun getFileName(): String = resource.md5

        override fun getLocalFile(): File = File(path)
    }

    /**
     * Downloads one file of a city and marks its resource prepared at the downloaded path.
     */
    open class FileDownloadTask(
        val cityId: String,
        private val manager: MapDownloadManagerImpl,
        val language: String,
        val item: DownloadItem
    ) : SingleTaskDownloadHandler<Int>(
        manager.ioRunner,
        manager.fileHost,
        manager.domainManager.networkManager!!,
        item
    ) {
        init {
            addStrategy(manager.retryStrategy)
            manager.fileTasks[item.resource.id] = this
            manager.ensureDirectory(item.path)
        }

        override suspend fun onIdle() {
            manager.resourceDao.updateResourcePrepared(item.resource.id, item.path, true)
        }

        override suspend fun onDownloadFinish(result: Boolean) {
            RelaxLogger.instance.debug(TAG, "City $cityId file ${item.path} download finish, result $result")
            manager.fileTasks.remove(item.resource.id)
            stop(!result)
        }
    }

    class PreviewMusicDownloadTask(cityId: String, manager: MapDownloadManagerImpl, language: String, item: DownloadItem) :
        FileDownloadTask(cityId, manager, language, item)

    class StartPictureDownloadTask(cityId: String, manager: MapDownloadManagerImpl, language: String, item: DownloadItem) :
        FileDownloadTask(cityId, manager, language, item)

    /**
     * Downloads the resources of a city, then prepares them (prepareDownloadedFile).
     */
    class CityDownloadHandler(
        val manager: MapDownloadManagerImpl,
        val language: String,
        val city: City,
        val items: List<DownloadItem>
    ) : MapBreakMultiTaskDownloadHandler(
        manager.resourceDao,
        manager.ioRunner,
        city.id,
        manager.fileHost,
        manager.domainManager.networkManager!!,
        items
    ) {
        val resourceDao: MapResourceRepository = manager.resourceDao

        init {
            addStrategy(manager.retryStrategy)
        }

        override suspend fun prepareDownloadedFile(): Boolean = prepareCityFiles()

        /**
         * Decodes each track of the unpacked folder to PCM beside it for the mixer, and keeps the
         * first track as the position's unmixed sound.
         */
        suspend fun decodeResource(resourceId: Int, dir: String): Boolean = withContext(Dispatchers.IO) {
            val tracks = File(dir).listFiles { file -> file.extension == "mp3" }?.sortedBy { it.name }
            if (tracks.isNullOrEmpty()) {
                return@withContext false
            }
            tracks.forEach { track ->
                val pcm = File(track.parent, track.nameWithoutExtension + ".pcm")
                FileUtilKt.createParentOrClearExistedFile(pcm)
                if (!MediaPlayerModule.copyResourceFile(pcm, track.path)) {
                    return@withContext false
                }
            }
            resourceDao.updateResourceLocalPath(resourceId, resolvePath(dir) + File.separator + tracks.first().name)
            true
        }

        /**
         * The path a prepared file keeps: a "temp_" file takes its final name once the new version
         * of the city replaces the older one.
         */
        fun resolvePath(path: String): String = File(path).let { File(it.parent, it.name.removePrefix("temp_")).path }

        override suspend fun onDownloadFinish(result: Boolean) {
            RelaxLogger.instance.debug(TAG, "City ${city.id} ($language) download finish, result $result")
            if (!result) {
                // The tasks were cancelled, so a later download starts new ones.
                resourceDao.updateResourceTaskIds(city.id, ConcurrentHashMap())
            }
            stop(!result)
        }
    }

    companion object Factory {
        private const val TAG = "MapDownloadManager"
        private val instanceHolder = ValueHolder<MapDownloadManagerImpl>()

        fun create(
            context: Context,
            domainManager: MapNetworkDomainManager,
            localSource: MapResourceRepository,
            remoteSource: MapRepository
        ): MapDownloadManagerImpl = instanceHolder.value ?: synchronized(instanceHolder) {
            instanceHolder.value ?: MapDownloadManagerImpl(context.applicationContext, domainManager, localSource, remoteSource)
                .also { instanceHolder.value = it }
        }
    }
}

/**
 * Runs the download on the runner's thread.
 */
fun BaseDownloadHandler<*>.start(runner: CoroutineScope) {
    runner.launch { execute() }
}
