/*
 * Drives MainActivity to the Discover tab against a stub server and checks three things: the city
 * list, a city's page with its soundscape playing, and a retry after a failed load. setUp pauses
 * the Choreographer, points the map code at the server through MapTestEnvironment, and registers
 * the real media player service so the app's bind reaches it. Every wait goes through waitFor,
 * which runs the main looper in 50 ms steps until a lookup returns non-null. Between steps,
 * background work keeps running.
 */
package com.coloros.relax.ui.cityvoice

import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.FileUtilKt
import com.coloros.map.customview.CityListAdapter
import com.coloros.map.customview.ScrollYLinearLayoutManager
import com.coloros.map.download.MapTestEnvironment
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.TabType
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/** The Discover tab as MainActivity shows it: the list of the stub server's cities and a city's page. */
@RunWith(RobolectricTestRunner::class)
class CityVoiceFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // While paused, the Choreographer runs frames only as the looper's clock is moved on, so
        // the idleFor calls in waitFor pace the animations.
        ShadowChoreographer.setPaused(true)
        server = StubServer.start(StubServer.defaultDataDir(), 0)
        MapTestEnvironment.reset(app, server)
        // The service is built directly, and its onBind result is registered for this intent, so a
        // bindService with that intent connects to this instance.
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), service.onBind(null)
        )
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the first non-null value of find. The limit is wall-clock time, but each round also
     * moves the looper's clock by 50 ms. This lets both timed UI steps and background threads
     * finish. It throws AssertionError when time runs out.
     */
    private fun <T : Any> waitFor(timeoutMs: Long = 30_000, find: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper 50 ms, then sleeps 10 ms of real time for other
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** MainActivity switched to the Discover tab, once its fragment is resumed. */
    private fun showDiscover(): Pair<MainActivity, CityVoiceFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tab is switched through the view model. The fragment appears only after later looper
        // rounds, so the lookup waits for a resumed CityVoiceFragment.
        ViewModelProvider(activity).get(RelaxViewModel::class.java).itemType.value = TabType.DISCOVER
        return activity to waitFor { activity.supportFragmentManager.fragments.firstOrNull { it is CityVoiceFragment && it.isResumed } as? CityVoiceFragment }
    }

    @Test
    fun theDiscoverTabListsTheServersCities() {
        val (activity, _) = showDiscover()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city_list)
        // The server's cities, highest position first, after the list's three placeholder rows.
        waitFor { (list.adapter as CityListAdapter).currentList.takeIf { it.size == 5 } }
        // Placeholder rows carry no city, so mapNotNull leaves only the city names, in list order.
        assertEquals(listOf("Harbor", "Forest"),
            (list.adapter as CityListAdapter).currentList.mapNotNull { it.cityWithDownload?.cityWithResource?.city?.name })
    }

    /**
     * A phone's 1080 px wide screen: the app scales it to 360 dp at a whole density, so the list's
     * inflated and computed margins agree and the list rises to centre its first city.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    fun tappingTheCentredCityDownloadsAndPlaysItsSoundscapeOnItsPageAndBackReturnsToTheList() {
        MapTestEnvironment.addDecodableTracks(app, "harbor", "harbor_a", "harbor_b")
        // The city's sound is one of its path tracks; only these play here.
        listOf("track1.mp3", "track2.mp3").forEach { name ->
            val track = File(FileUtilKt.getCityLocalDir(app, "harbor"), "pathTrack/$name")
            // The media shadow prepares only data sources it has info for: here a 60,000 ms
            // duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        // The create listener may run off the test thread, so a copy-on-write list collects every
        // player created.
        val players = CopyOnWriteArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val (activity, fragment) = showDiscover()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city_list)
        // The first city (after three placeholder rows) once the list has risen and takes taps.
        val harbor = waitFor {
            // Adapter position 3 is the first city. The tap waits until the layout manager centres
            // that position and the adapter's clickEnabled flag is set.
            list.findViewHolderForAdapterPosition(3)?.itemView?.takeIf {
                (list.layoutManager as ScrollYLinearLayoutManager).findCenterPosition() == 3 && (list.adapter as CityListAdapter).clickEnabled
            }
        }
        harbor.performClick()
        val detail = waitFor { fragment.childFragmentManager.fragments.firstOrNull { it is CityVoiceDetailFragment && it.isResumed } }
        assertEquals("Harbor", detail.requireView().findViewById<TextView>(R.id.city_voice_detail_name).text)
        // Any player playing counts as the soundscape having started, since only the two path
        // tracks were given media info.
        waitFor { players.firstOrNull { it.isPlaying } }

        activity.onBackPressed()
        // The wait ends when the child fragment manager holds no CityVoiceDetailFragment.
        waitFor { fragment.childFragmentManager.fragments.takeIf { it.none { it is CityVoiceDetailFragment } } }
        // After back, the list fragment must be the only child and the list visible, with nothing
        // playing and the activity not finishing.
        assertTrue(fragment.childFragmentManager.fragments.single() is CityVoiceListFragment && list.isShown)
        assertFalse(players.any { it.isPlaying })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailedLoadIsRetriedByATapOnTheLogo() {
        // The port is kept so the restarted server answers at the base URL the app already holds.
        val port = java.net.URI(server.baseUrl()).port
        // Stopping the server before the tab opens makes the first load fail.
        server.stop()
        val (activity, _) = showDiscover()
        val desc = activity.findViewById<TextView>(R.id.city_voice_desc)
        waitFor { desc.takeIf { it.text.toString() == app.getString(R.string.city_voice_request_failed) } }

        // Reassigning server makes tearDown stop the new instance.
        server = StubServer.start(StubServer.defaultDataDir(), port)
        activity.findViewById<View>(R.id.city_voice_center_logo_layout).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city_list)
        // The list fills with the same five rows as a normal load once the retry succeeds.
        waitFor { (list.adapter as CityListAdapter).currentList.takeIf { it.size == 5 } }
    }
}
