/*
 * Tests MapViewModel and the map download layer against a StubServer that serves a temporary copy
 * of the server data. Tests may rewrite that copy's city catalogue but must restore it in finally.
 * Each test resets the shared singletons and preferences through MapTestEnvironment and builds a
 * new view model from MapViewModelProvider's factory. After that it works only through the view
 * model: triggerRefresh syncs the cities, and downloadAllCities or performCityResourceDownload
 * fetches files. Results arrive from background work through LiveData, so awaitValue polls the
 * main looper until a value passes a check, and sync and city are built on it.
 */
package com.coloros.map.download

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.map.MapModule
import com.coloros.map.bean.CityWithResourceAndDownloadInfo
import com.coloros.relax.viewmodel.MapViewModelProvider
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The map data layer as MapViewModelProvider builds it for the city list, against the stub
 * server's cities and file host (a copy of stubs/server-data, so tests may change its files).
 */
@RunWith(RobolectricTestRunner::class)
class MapDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set anew in setUp for each test. A new ViewModelStore means no view model is shared between
     * tests.
     */
    private lateinit var viewModel: MapViewModel

    @Before
    fun setUp() {
        // Clears the cached singletons and writes this class's server URL into the preferences
        // before anything builds them again.
        MapTestEnvironment.reset(context, server)
        viewModel = ViewModelProvider(ViewModelStore(), MapViewModelProvider.INSTANCE.provideFactory()).get(MapViewModel::class.java)
        // An observer that stays for the whole test keeps the UI state active between awaitValue
        // calls.
        viewModel.getUiState().observeForever { }
    }

    /**
     * Polls until the newest value passes accept or timeoutMs (20 s by default) runs out. Each
     * round idles the main looper so posted values reach the observer, checks only the latest
     * value, then sleeps 10 ms so background work can move on. A value that is replaced before a
     * check is never seen. On timeout the AssertionError carries the last value, and the observer
     * is removed either way.
     */
    private fun <T> LiveData<T>.awaitValue(timeoutMs: Long = 20_000, accept: (T) -> Boolean): T {
        var last: T? = null
        val observer = androidx.lifecycle.Observer<T> { last = it }
        observeForever(observer)
        try {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                last?.let { if (accept(it)) return it }
                Thread.sleep(10)
            }
            throw AssertionError("No accepted value before timeout, last $last")
        } finally {
            removeObserver(observer)
        }
    }

    private fun sync(): List<CityWithResourceAndDownloadInfo> {
        viewModel.triggerRefresh()
        // Waits for the refresh to report SUCCESS before reading the list, then waits until both
        // stub cities are listed.
        viewModel.downloadStatusLiveData.awaitValue { it == ResultStatus.SUCCESS }
        return viewModel.cityItems.awaitValue { it.size == 2 }
    }

    /**
     * Waits until some entry with this id passes accept, then returns the first entry with that
     * id.
     */
    private fun city(id: String, accept: (CityWithResourceAndDownloadInfo) -> Boolean = { true }) =
        viewModel.cityItems.awaitValue { list -> list.any { it.cityWithResource.city.id == id && accept(it) } }
            .first { it.cityWithResource.city.id == id }

    private fun cityDir(id: String) = File(FileUtilKt.getCityLocalDir(context, id))

    @Test
    fun citiesComeFromTheServerWithTheirPicturesAndPreviewMusic() {
        // Ordered by the server's position, highest first.
        assertEquals(listOf("harbor", "forest"), sync().map { it.cityWithResource.city.id })
        // Fetches each city's pictures and preview music but not its positions, so harbor's
        // downloadStatus is still 0 below.
        viewModel.downloadAllCities()
        val harbor = city("harbor") {
            it.cityWithResource.startPictureMapResource.isPrepared && it.cityWithResource.previewMusicMapResource!!.isPrepared
        }.cityWithResource
        assertEquals("Harbor", harbor.city.name)
        assertEquals(0, harbor.city.downloadStatus)
        val picture = harbor.startPictureMapResource
        assertEquals(File(cityDir("harbor"), "startPicture.png").path, picture.localPath)
        // The downloaded picture must match the server's source file byte for byte, compared by
        // MD5.
        assertEquals(FileUtilKt.getMD5(File(dataDir, "map/harbor_start.png")), FileUtilKt.getMD5(File(picture.localPath!!)))
        assertTrue(File(harbor.previewMusicMapResource!!.localPath!!).isFile)
        // A second sync with the same version is answered "not modified" and keeps the cities.
        viewModel.triggerRefresh()
        viewModel.downloadStatusLiveData.awaitValue { it == ResultStatus.SUCCESS }
        assertEquals(listOf("harbor", "forest"), viewModel.cities.map { it.id })
    }

    @Test
    fun aCityDownloadsAndPreparesItsPositions() {
        val harbor = sync().first { it.cityWithResource.city.id == "harbor" }
        // This must happen before the download starts. The 1024-byte sample arrays registered here
        // become the pcm files checked below.
        MapTestEnvironment.addDecodableTracks(context, "harbor", "harbor_a", "harbor_b")
        viewModel.performCityResourceDownload(harbor)
        val ready = city("harbor") { it.cityWithResource.city.downloadStatus == 5 }.cityWithResource
        assertEquals(MapModule.INSTANCE.language, ready.city.positionLanguage)
        // Sorted by position id, so the expected order does not depend on the order the list
        // arrives in.
        val positions = ready.positionWithResource!!.sortedBy { it.position.id }
        assertEquals(listOf("Pier", "Market"), positions.map { it.position.name })
        val track = positions[0].posTrackMapResource
        assertEquals(File(cityDir("harbor"), "harbor_a/track").path, track.localPath)
        assertEquals(listOf("track1.pcm", "track2.pcm", "track3.pcm"),
            File(track.localPath!!).list()!!.filter { it.endsWith(".pcm") }.sorted())
        // 1024 bytes is the size of each sample array that addDecodableTracks registered.
        assertEquals(1024L, File(track.localPath, "track1.pcm").length())
        assertEquals(File(track.localPath, "track1.mp3").path, track.noMixAudioPath)
        assertTrue(File(ready.startAnimationMapResource.localPath!!).isFile)
        assertTrue(File(ready.pathTrackMapResource!!.localPath!!, "track1.mp3").isFile)
        assertTrue(positions.all { it.posStartAnimMapResource.isPrepared && it.posEndAnimMapResource.isPrepared })
        // With the download done nothing is downloading, so going offline raises the notice.
        NetworkStatusProvider.markUnavailable()
        assertTrue(viewModel.getUiState().awaitValue { it.notifyNetworkNetworkUnavailable }.notifyNetworkNetworkUnavailable)
        NetworkStatusProvider.markAvailable()
        // Restores the network state for the next test and lets the change settle on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCityTheServerNoLongerHasIsReportedInvalid() {
        val forest = sync().first { it.cityWithResource.city.id == "forest" }
        // This is the server's own copy, so the rewrite changes what the server answers while this
        // test runs.
        val catalogue = File(dataDir, "map/cities.json")
        val original = catalogue.readText()
        // Renaming forest's id to woods leaves the server without a forest, while the view model
        // still lists one.
        catalogue.writeText(original.replace("\"aid\": \"forest\"", "\"aid\": \"woods\""))
        try {
            viewModel.performCityResourceDownload(forest)
            assertTrue(viewModel.getUiState().awaitValue { it.notifyInvalidDownloadCity }.notifyInvalidDownloadCity)
        } finally {
            // Restored in finally so that every other test, in whatever order the tests run, sees
            // the original catalogue.
            catalogue.writeText(original)
        }
        // The rejected city stays listed, and stays not downloaded.
        assertEquals(0, city("forest").cityWithResource.city.downloadStatus)
    }

    @Test
    fun aFansCityWithAnUnnamedSettingPictureIsListedWithoutIt() {
        val catalogue = File(dataDir, "map/cities.json")
        val original = catalogue.readText()
        // Switches Forest's type from 1 to 2 and drops the fileName key from its setting picture
        // entry. Each replacement takes effect only if its text matches the catalogue exactly.
        catalogue.writeText(original.replace("\"type\": 1, \"cityName\": \"Forest\"", "\"type\": 2, \"cityName\": \"Forest\"")
            .replace("{\"fileName\": \"forest_setting.png\", ", "{"))
        try {
            val forest = sync().first { it.cityWithResource.city.id == "forest" }.cityWithResource
            assertNull(forest.settingPictureMapResource)
        } finally {
            catalogue.writeText(original)
        }
    }

    @Test
    fun aFailedRequestLeavesNoCitiesAndARetryFetchesThem() {
        // With the server down, the refresh reports ERROR and no cities are stored.
        server.setDown(true)
        try {
            viewModel.triggerRefresh()
            viewModel.downloadStatusLiveData.awaitValue { it == ResultStatus.ERROR }
            assertTrue(viewModel.cities.isEmpty())
        } finally {
            server.setDown(false)
        }
        // Once the server is back up, a plain sync fetches the cities.
        assertNotNull(sync().firstOrNull { it.cityWithResource.city.id == "forest" })
    }

    companion object {
        private lateinit var dataDir: File
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A temporary copy, so tests that rewrite files leave the default data untouched.
            dataDir = createTempDir("server-data")
            StubServer.defaultDataDir().copyRecursively(dataDir, overwrite = true)
            // Started once for all tests of the class. Each test's reset points the app at its
            // baseUrl.
            server = StubServer.start(dataDir, 0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // Deletes the copy, together with any changes the tests made to it.
            dataDir.deleteRecursively()
        }
    }
}
