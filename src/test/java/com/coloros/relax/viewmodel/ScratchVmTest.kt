package com.coloros.relax.viewmodel

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.ValueHolder
import com.coloros.relax.data.ListenPreferencesProvider
import com.coloros.relax.data.NetworkDomainManager
import com.coloros.relax.data.NetworkManagerProvider
import com.coloros.relax.db.RelaxDatabase
import com.coloros.relax.model.listen.*
import com.coloros.relax.ui.listen.ListenViewState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ScratchVmTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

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

    @Test
    fun flow() {
        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        listOf("beach.mp3", "walk_grove.mp3").forEach { name ->
            val offset = context.assets.openFd(name).use { it.startOffset }
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource("asset@$offset"),
                android.media.MediaFormat.createAudioFormat("audio/mpeg", 22050, 1).apply { setLong(android.media.MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(4096) { it.toByte() })
        }
        DomainPreferences.getSharedPreferences(context).edit().putString("remote_server_url", server.baseUrl()).commit()
        val vm = ListenViewModelProvider.INSTANCE.provideFactory().create(ListenViewModel::class.java)
        vm.initialize()
        val state = vm.getPlayerState().awaitValue { it.isMediaReady }
        println("STATE $state")
        vm.loadMedias()
        val list = vm.getMediaList().awaitValue { it.mediasWithDownloadInfoAndSelection.size >= 2 }
        println("LIST ${list.mediasWithDownloadInfoAndSelection.map { c -> c.category.id to c.medias.map { it.media.id + ":" + it.media.selectedStatus } }}")
        val custom = vm.getCustomInfoState().awaitValue { it.tracks.isNotEmpty() }
        println("CUSTOM tracks ${custom.tracksWithDownloadInfoAndSelection.map { c -> c.tracks.map { it.track.id + ":" + it.track.isDownloaded } }}")
        val beach = custom.tracks.flatMap { it.tracks }.first { it.track.id == "beach" }.track
        vm.selectTrack(beach)
        val after = vm.getPlayerState().awaitValue { it.selectedTracks.size() > 0 }
        println("AFTER ${after.selectedTracks} ${after.customInfo}")
        server.stop()
    }
}
