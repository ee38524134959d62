/*
 * Exercises the listen data layer end to end: each test syncs the catalogue from a stub HTTP
 * server through the repository, then drives the download manager and checks stored rows, local
 * files and the server's request log. The companion copies the server data into a temporary folder
 * once for the whole class and serves that copy, so any test that edits a served file restores it
 * in a finally block for the tests after it. setUp calls resetDataLayer with the server's base URL
 * before asking for the singletons, and every wait goes through awaitValue, which observes a
 * LiveData, idles the main looper and polls until a predicate accepts the latest value or the
 * timeout fails the test.
 */
package com.coloros.relax.model.listen

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.FileUtilKt
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.data.ListenPreferencesProvider
import com.coloros.relax.data.NetworkDomainManager
import com.coloros.relax.db.RelaxDatabase
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.audioFormat
import java.io.File
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/**
 * The listen data layer built as ListenViewModelProvider builds it, against the stub server's
 * catalogue and file host (a copy of stubs/server-data, so tests may change its files).
 */
@RunWith(RobolectricTestRunner::class)
class ListenDataTest {
    /**
     * The Robolectric application, handed to every getInstance call and file-path helper below.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in setUp before every test; the same local instance goes to both the repository and
     * the download manager, so rows a download writes come back through the repository's LiveData.
     */
    private lateinit var local: LocalListenDataSourceImpl
    private lateinit var repository: ListenRepository
    private lateinit var downloads: DownloadManager

    @Before
    fun setUp() {
        // Runs before the getInstance calls below, so they see the state this reset leaves for the
        // stub server's base URL.
        ListenTestEnvironment.resetDataLayer(context, server.baseUrl())

        // The domain manager is shared by the remote source and the download manager, so catalogue
        // requests and file downloads both go to the same server.
        val domainManager = NetworkDomainManager.companion.getInstance(context)
        val preferences = ListenPreferencesProvider.instance.getPreferences(context)
        // Kotlin sees RelaxDatabase.Companion as the class, not the Java field that holds it.
        val database = (RelaxDatabase::class.java.getField("Companion").get(null) as RelaxDatabase.Companion).getInstance(context)
        local = LocalListenDataSourceImpl.getInstance(preferences, database)
        val builtIn = BuiltInListenDataSourceImpl.getInstance(context, preferences)
        // The repository combines the remote, local and built-in sources; the sync test checks
        // that the built-in items are merged with the remote catalogue.
        repository = ListenRepositoryImpl.getInstance(RemoteListenDataSourceImpl.getInstance(context, domainManager), local, builtIn)
        downloads = ListenDownloadManagerImpl.getInstance(context, domainManager, local)
    }

    /**
     * observeForever lets the LiveData emit without a lifecycle owner. Each pass idles the main
     * looper so queued posts and Dispatchers.Main coroutines run, then tests only the latest
     * value, so a value overwritten between two passes is never checked. With the default 20_000
     * ms and a 10 ms sleep that is at most about 2,000 passes. The observer is removed in finally
     * whether a value is returned or the timeout throws.
     */
    private fun <T> LiveData<T>.awaitValue(timeoutMs: Long = 20_000, accept: (T) -> Boolean): T {
        // Holds only the newest emission; it stays null until the first one arrives.
        var last: T? = null
        val observer = androidx.lifecycle.Observer<T> { last = it }
        observeForever(observer)
        try {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // A null value, whether nothing was emitted yet or null itself was emitted, is
                // never passed to accept.
                last?.let { if (accept(it)) return it }
                // The pause lets background threads (network, database) make progress between
                // looper idles.
                Thread.sleep(10)
            }
            // For a Result, the message shows status, error type and data, so a failed sync shows
            // why it failed rather than an object string.
            throw AssertionError("No accepted value before timeout, last ${(last as? Result<*>)?.let { "${it.status} ${it.errorType} ${it.data}" } ?: last}")
        } finally {
            removeObserver(observer)
        }
    }

    /**
     * Forces a refresh and waits for a SUCCESS that holds the remote "sleep" category. A success
     * holding only the built-in categories (environment and music, as the server-down case shows)
     * is therefore not accepted, so callers always get the merged catalogue.
     */
    private fun sync(): List<MediaCategoryWithMediasAndResources> =
        repository.getMediaCategories(true).awaitValue { result: Result<List<MediaCategoryWithMediasAndResources>> ->
            result.status == ResultStatus.SUCCESS && result.data!!.any { it.category.id == "sleep" }
        }.data!!

    /**
     * Searches the medias of every category; first throws NoSuchElementException when the id is
     * absent, which fails the test at once.
     */
    private fun List<MediaCategoryWithMediasAndResources>.media(id: String): MediaWithResources =
        flatMap { it.medias }.first { it.media.id == id }

    /**
     * Returns the media's DownloadInfo once its status is one of ends. Callers pass SUCCESS and
     * ERROR so that either terminal state ends the wait and the assertion can tell them apart.
     */
    private fun download(media: MediaWithResources, vararg ends: DownloadInfo.Status): DownloadInfo<String> {
        // Launched rather than called directly: the coroutine runs on the main looper, and it only
        // moves forward while awaitValue below idles that looper.
        GlobalScope.launch(Dispatchers.Main) { downloads.downloadMedia(media.media) }
        return downloads.downloadStates.awaitValue { it[media.media.id]?.status in ends }[media.media.id]!!
    }

    /**
     * Also serves as an assertion: when no stored row ever passes accept, awaitValue throws after
     * its timeout. The default accept takes the first row that exists.
     */
    private fun storedMedia(id: String, accept: (MediaWithResources) -> Boolean = { true }): MediaWithResources =
        repository.getMediaById(id).awaitValue { it != null && accept(it) }

    @Test
    fun syncFillsTheDatabaseFromTheCatalogueAndMergesBuiltInItems() {
        val categories = sync()

        // The catalogue was fetched from the stub server, not only read from the built-in data.
        assertTrue(server.requests().contains("POST /enum/v1/child"))
        // Remote media come after the built-in ones unless the server places them before.
        val environment = categories.first { it.category.id == "environment" }
        // summer_seashore is the built-in item and forest_rain the remote one, so this order shows
        // where merged remote media are placed.
        assertEquals(listOf("summer_seashore", "forest_rain"), environment.medias.map { it.media.id })
        val thumb = categories.media("forest_rain").getResource(MediaResource.Type.THUMB)!!
        assertEquals("listen/forest_rain_thumb.png", thumb.url)
        // The stored md5 equals the MD5 of the file in the served copy, so later downloads can be
        // checked against it.
        assertEquals(FileUtilKt.getMD5(File(dataDir, "listen/forest_rain_thumb.png")), thumb.md5)
        // A sync stores metadata only; nothing counts as downloaded until the download manager
        // fetches the files.
        assertFalse(categories.media("night_piano").media.isDownloaded)

        // Track categories load on their own LiveData, so this waits until the remote track "rain"
        // appears.
        val tracks = repository.trackCategories.awaitValue { list: List<TrackCategoryWithTracksAndResources> ->
            list.any { category -> category.tracks.any { it.track.id == "rain" } }
        }
        assertEquals(listOf("walk_grove", "beach", "rain", "wind"), tracks.first { it.category.id == "life" }.tracks.map { it.track.id })
        // The bundled songs were unpacked to PCM in the tracks' local folders.
        assertTrue(File(FileUtilKt.getTrackLocalDir(context, "beach"), "01.pcm").length() > 0)
    }

    @Test
    fun thumbnailIsDownloadedIntoTheMediaFolder() {
        val media = sync().media("forest_rain")

        // Only the thumbnail is requested here; storedMedia then waits for the row that carries
        // its local path.
        GlobalScope.launch(Dispatchers.Main) { downloads.downloadMediaThumbnail(media.media) }

        val thumb = storedMedia("forest_rain") { it.getResource(MediaResource.Type.THUMB)?.localPath != null }
            .getResource(MediaResource.Type.THUMB)!!
        // The thumbnail is saved as 00.relax in the media's own folder.
        assertEquals(File(FileUtilKt.getMediaLocalDir(context, "forest_rain"), "00.relax").path, thumb.localPath)
        assertEquals(thumb.md5, FileUtilKt.getMD5(File(thumb.localPath!!)))
        // A thumbnail alone does not mark the media downloaded.
        assertFalse(storedMedia("forest_rain").media.isDownloaded)
    }

    @Test
    fun mediaWithDefaultTracksDownloadsTheTracksAsPcm() {
        val media = sync().media("forest_rain")
        // The track's music first arrives as 01.relax; the download then turns it into PCM.
        val trackMusic = File(FileUtilKt.getTrackLocalDir(context, "rain"), "01.relax")
        // Registers this path with ShadowMediaExtractor, so decoding it yields 2048 bytes, each 1,
        // as the audio data; that is why the PCM length below is 2048.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(trackMusic.path), audioFormat(), ByteArray(2048) { 1 })

        assertEquals(DownloadInfo.Status.SUCCESS, download(media, DownloadInfo.Status.SUCCESS, DownloadInfo.Status.ERROR).status)

        val rain = repository.trackCategories.awaitValue { list: List<TrackCategoryWithTracksAndResources> ->
            list.flatMap { it.tracks }.any { it.track.id == "rain" && it.track.isDownloaded }
        }.flatMap { it.tracks }.first { it.track.id == "rain" }
        val pcm = File(rain.getResource(TrackResource.Type.MUSIC)!!.localPath!!)
        // The track resource now points at 01.pcm in the track's folder rather than at the
        // downloaded .relax file.
        assertEquals(File(FileUtilKt.getTrackLocalDir(context, "rain"), "01.pcm"), pcm)
        assertEquals(2048, pcm.length())
        // The downloaded source file is deleted once it has been converted.
        assertFalse(trackMusic.exists())
        // Used as an assertion: the media becomes downloaded after its default tracks are in
        // place.
        storedMedia("forest_rain") { it.media.isDownloaded }
    }

    @Test
    fun resyncDropsRemovedMediaAndKeepsTheDownloadOfUpdatedOnes() {
        // The download comes first, so the resync below has a downloaded media whose state must
        // survive it.
        download(sync().media("night_piano"), DownloadInfo.Status.SUCCESS, DownloadInfo.Status.ERROR)
        storedMedia("night_piano") { it.media.isDownloaded }
        val catalogue = File(dataDir, "listen/catalogue.json")
        val original = catalogue.readText()
        // Renames night_piano's title and replaces forest_rain's id with forest_drops, so one
        // media is updated and one is removed from the catalogue.
        catalogue.writeText(original.replace("\"Night piano\"", "\"Piano at night\"").replace("\"aid\": \"forest_rain\"", "\"aid\": \"forest_drops\""))
        try {
            // Waits for forest_drops, which only the edited catalogue contains, so the result is
            // the resync and not a stale value.
            val categories = repository.getMediaCategories(true).awaitValue { result ->
                result.status == ResultStatus.SUCCESS && result.data!!.flatMap { it.medias }.any { it.media.id == "forest_drops" }
            }.data!!
            assertFalse(categories.flatMap { it.medias }.any { it.media.id == "forest_rain" })
            val pianoAtNight = categories.media("night_piano").media
            assertEquals("Piano at night", pianoAtNight.title)
            // The updated media keeps its downloaded state across the resync.
            assertTrue(pianoAtNight.isDownloaded)
        } finally {
            // dataDir is shared by the whole class, so the catalogue must be restored even when an
            // assertion above fails.
            catalogue.writeText(original)
        }
    }

    @Test
    fun catalogueWithoutTracksIsRejected() {
        val catalogue = File(dataDir, "listen/catalogue.json")
        val original = catalogue.readText()
        // Renaming the "customize" key makes the remote catalogue unusable.
        catalogue.writeText(original.replace("\"customize\":", "\"other\":"))
        try {
            val result = repository.getMediaCategories(true).awaitValue { it.status == ResultStatus.SUCCESS }
            // Only the built-in categories remain: the remote catalogue was discarded as a whole,
            // with no partial merge.
            assertEquals(listOf("environment", "music"), result.data!!.map { it.category.id })
        } finally {
            catalogue.writeText(original)
        }
        // The request log outlives the restore above, so this still shows the catalogue was
        // fetched before it was rejected.
        assertTrue(server.requests().contains("POST /enum/v1/child"))
    }

    @Test
    fun serverDownLeavesTheBuiltInCatalogue() {
        // With the server down, the refresh still reports SUCCESS, carrying the built-in data.
        server.setDown(true)
        try {
            val result = repository.getMediaCategories(true).awaitValue { it.status == ResultStatus.SUCCESS }
            assertEquals(listOf("environment", "music"), result.data!!.map { it.category.id })
            // In this case, environment holds only the built-in summer_seashore.
            assertEquals(listOf("summer_seashore"), result.data!![0].medias.map { it.media.id })
        } finally {
            // Brings the server back for the tests that follow, since it is shared across the
            // class.
            server.setDown(false)
        }
    }

    @Test
    fun downloadedMediaIsStoredAndMarkedDownloaded() {
        val media = sync().media("night_piano")

        assertEquals(DownloadInfo.Status.SUCCESS, download(media, DownloadInfo.Status.SUCCESS, DownloadInfo.Status.ERROR).status)

        // The media is marked downloaded once its files are in place.
        val stored = storedMedia("night_piano") { it.media.isDownloaded }
        val music = stored.getResource(MediaResource.Type.MUSIC)!!
        // The saved music file's MD5 equals the md5 taken from the catalogue.
        assertEquals(music.md5, FileUtilKt.getMD5(File(music.localPath!!)))
        // The media's localPath is its folder, not any single file inside it.
        assertEquals(FileUtilKt.getMediaLocalDir(context, "night_piano"), stored.media.localPath)
    }

    @Test
    fun fileFailingItsMd5IsRetriedThenReportedAsError() {
        val media = sync().media("night_piano")
        // The request log builds up across the whole class, so only requests made after this count
        // are compared.
        val requestsBefore = server.requests().count { it == "GET /files/listen/night_piano.png" }
        val picture = File(dataDir, "listen/night_piano.png")
        val original = picture.readBytes()
        // The sync above already stored the original file's md5, so adding one zero byte makes
        // every download of the picture fail that check.
        picture.writeBytes(original + 0)
        try {
            assertEquals(DownloadInfo.Status.ERROR, download(media, DownloadInfo.Status.SUCCESS, DownloadInfo.Status.ERROR).status)
        } finally {
            picture.writeBytes(original)
        }
        // One try and three retries, each a new request for the whole file.
        assertEquals(4, server.requests().count { it == "GET /files/listen/night_piano.png" } - requestsBefore)
        // A media whose file failed its check stays not downloaded.
        assertFalse(storedMedia("night_piano").media.isDownloaded)
    }

    @Test
    fun pausedDownloadResumesWhereItStopped() {
        val big = File(dataDir, "listen/big_rain.mp3")
        // 24 shl 20 is 25,165,824 bytes of seeded random data, enough for the download to be
        // paused partway.
        big.writeBytes(ByteArray(24 shl 20).also { Random(1).nextBytes(it) })
        val catalogue = File(dataDir, "listen/catalogue.json")
        val original = catalogue.readText()
        // Points night_piano's music at the large file, so the media download reaches it.
        catalogue.writeText(original.replace("\"path\": \"night_piano.mp3\"", "\"path\": \"big_rain.mp3\""))
        try {
            val media = sync().media("night_piano")
            // The media's music is saved as 03.relax in its folder.
            val musicFile = File(FileUtilKt.getMediaLocalDir(context, "night_piano"), "03.relax")

            GlobalScope.launch(Dispatchers.Main) { downloads.downloadMedia(media.media) }
            // The predicate ignores the emitted map: it waits until the file has its first bytes,
            // which needs at least one emission of downloadStates.
            downloads.downloadStates.awaitValue { musicFile.length() > 0 }
            runBlocking { downloads.pauseDownloadingMedia(media.media) }
            downloads.downloadStates.awaitValue { it["night_piano"]?.status == DownloadInfo.Status.PAUSED }
            // Lets writes still in flight finish before the partial length is measured.
            Thread.sleep(300)
            val partial = musicFile.length()
            assertTrue("partial $partial", partial < big.length())

            GlobalScope.launch(Dispatchers.Main) { downloads.resumePausedMedia(media.media) }
            // A longer 60_000 ms timeout, since the rest of the 24 MiB file still has to arrive.
            downloads.downloadStates.awaitValue(60_000) { it["night_piano"]?.status == DownloadInfo.Status.SUCCESS }
            // One request before the pause and one on resume, and the finished file matches the
            // served one byte for byte.
            assertEquals(2, server.requests().count { it == "GET /files/listen/big_rain.mp3" })
            assertEquals(FileUtilKt.getMD5(big), FileUtilKt.getMD5(musicFile))
            storedMedia("night_piano") { it.media.isDownloaded }
        } finally {
            catalogue.writeText(original)
            // Removes the large file so it does not stay in the shared copy.
            big.delete()
        }
    }

    companion object {
        /**
         * One copy of the server data for the whole class; tests edit it, and the server serves
         * this copy rather than the defaults.
         */
        private lateinit var dataDir: File
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A fresh temporary folder for each test class run; stopServer deletes it afterwards.
            dataDir = createTempDir("server-data")
            StubServer.defaultDataDir().copyRecursively(dataDir, overwrite = true)
            server = StubServer.start(dataDir, 0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Stops the server before its data folder is deleted.
            server.stop()
            dataDir.deleteRecursively()
        }
    }
}
