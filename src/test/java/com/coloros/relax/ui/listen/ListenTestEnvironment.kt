package com.coloros.relax.ui.listen

import android.content.Context
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.clearValueHolders
import com.coloros.relax.data.ListenPreferencesProvider
import com.coloros.relax.data.NetworkDomainManager
import com.coloros.relax.data.NetworkManagerProvider
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.db.RelaxDatabase
import com.coloros.relax.model.listen.BuiltInListenDataSourceImpl
import com.coloros.relax.model.listen.ListenDownloadManagerImpl
import com.coloros.relax.model.listen.ListenRepositoryImpl
import com.coloros.relax.model.listen.LocalListenDataSourceImpl
import com.coloros.relax.model.listen.RemoteListenDataSourceImpl
import com.coloros.relax.viewmodel.ListenViewModel
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/**
 * The listen data layer of a test on a new database and new preferences, against a stub server;
 * the bundled songs and the served tracks decode as PCM samples. The statement counts as agreed to
 * (the Listen screen loads its data only then; the consent is kept in SettingsStore, which outlives
 * a test) until [stop].
 */
class ListenTestEnvironment(private val context: Context) {
    val server: StubServer = StubServer.start(StubServer.defaultDataDir(), 0)

    init {
        resetDataLayer(context, server.baseUrl())
        // A downloaded track is decoded to PCM before it counts as downloaded; without a track of
        // its file here that fails, and so does the download of every scene that has tracks.
        listOf("rain", "wind").forEach { id ->
            val music = File(FileUtilKt.getTrackLocalDir(context, id), "01.relax")
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.path), audioFormat(), ByteArray(2048) { 1 })
        }
        NetworkStatusProvider.markAvailable()
        SettingsStore.instance.setAgreeStatement(true)
    }

    fun stop() {
        server.stop()
        SettingsStore.instance.setAgreeStatement(false)
    }

    companion object {
        /**
         * A new listen data layer, on a new database and new preferences (its singletons outlive a
         * test), against the server at [serverUrl]; the bundled songs decode as PCM samples.
         */
        fun resetDataLayer(context: Context, serverUrl: String) {
            clearValueHolders(
                NetworkDomainManager::class.java to "instanceHolder",
                NetworkManagerProvider::class.java to "managerHolder",
                ListenPreferencesProvider::class.java to "preferencesHolder",
                DomainPreferences::class.java to "sharedPreferencesCache",
                BuiltInListenDataSourceImpl::class.java to "instanceHolder",
            )
            RelaxDatabase.getInstanceHolder().value = null
            LocalListenDataSourceImpl.clearInstance()
            ListenRepositoryImpl.clearInstance()
            RemoteListenDataSourceImpl.clearInstance()
            ListenDownloadManagerImpl.clearInstance()
            DomainPreferences.getSharedPreferences(context).edit()
                .putString("remote_server_url", serverUrl).commit()
            DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
            listOf("beach.mp3", "walk_grove.mp3").forEach { name ->
                val offset = context.assets.openFd(name).use { it.startOffset }
                ShadowMediaExtractor.addTrack(DataSource.toDataSource("asset@$offset"), audioFormat(), ByteArray(4096) { it.toByte() })
            }
        }

        /** MediaExtractor has no decoder here: the songs and tracks are served as raw PCM samples of this format. */
        fun audioFormat(): MediaFormat = MediaFormat.createAudioFormat("audio/mpeg", 22050, 1).apply {
            setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        }

        /** Runs the main looper, and the frames it draws, until the condition holds. */
        fun <T : Any> waitFor(timeoutMs: Long = 20_000, find: () -> T?): T {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                find()?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("Not reached in $timeoutMs ms")
        }

        fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
            waitFor(timeoutMs) { if (condition()) true else null }
        }

        /** As the scene list does: the scene [id] is downloaded, with its tracks, then selected. */
        fun downloadAndSelect(listen: ListenViewModel, id: String) {
            fun scene() = listen.getMediaList().value?.mediasWithDownloadInfoAndSelection?.flatMap { it.medias }
                ?.firstOrNull { it.media.id == id }
            listen.performMediaDownload(waitFor { scene() })
            listen.selectMedia(waitFor { scene()?.takeIf { it.media.isDownloaded } }.media)
        }

        /** Where [view]'s middle lies in its window. */
        fun centreOf(view: View): Pair<Float, Float> {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            return at[0] + view.width / 2f to at[1] + view.height / 2f
        }

        /** A finger's tap on [view], at [at] in its window (its middle by default). */
        fun tap(view: View, at: Pair<Float, Float> = centreOf(view)) = touch(view, listOf(at))

        /** A finger put on [view]'s window at [from] and drawn to [to] in 30 steps. */
        fun drag(view: View, from: Pair<Float, Float>, to: Pair<Float, Float>) = touch(view, (0..30).map {
            from.first + (to.first - from.first) * it / 30 to from.second + (to.second - from.second) * it / 30
        })

        /**
         * Touches as the screen reports them, to the decor view of [view]'s window with the main
         * looper run between: down at the first point and up 80 ms later, or moved through the
         * others 16 ms apart, held still and lifted.
         */
        private fun touch(view: View, points: List<Pair<Float, Float>>) {
            val downTime = SystemClock.uptimeMillis()
            fun send(action: Int, point: Pair<Float, Float>) {
                val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point.first, point.second, 0)
                view.rootView.dispatchTouchEvent(event)
                event.recycle()
            }
            val looper = shadowOf(Looper.getMainLooper())
            send(MotionEvent.ACTION_DOWN, points.first())
            points.drop(1).forEach {
                looper.idleFor(Duration.ofMillis(16))
                send(MotionEvent.ACTION_MOVE, it)
            }
            looper.idleFor(Duration.ofMillis(if (points.size == 1) 80 else 200))
            if (points.size > 1) send(MotionEvent.ACTION_MOVE, points.last())
            send(MotionEvent.ACTION_UP, points.last())
            looper.idleFor(Duration.ofMillis(20))
        }

        /** The shown view under [root] whose text is [text]. */
        fun findText(root: View, text: String): TextView? = when {
            root is TextView && root.text.toString() == text && root.isShown -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
            else -> null
        }
    }
}
