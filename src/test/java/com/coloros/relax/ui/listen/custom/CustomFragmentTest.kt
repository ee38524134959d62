package com.coloros.relax.ui.listen.custom

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.coloros.relax.R
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.downloadAndSelect
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.findText
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitFor
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitUntil
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomFragmentTest {
    private val environment = ListenTestEnvironment(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = environment.stop()

    /** The panel over the selected, downloaded forest rain scene, whose mix is its default rain track. */
    private fun openPanelOnForestRain(): Pair<ListenViewModel, CustomFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listen = ViewModelProvider(activity, ListenViewModelProvider.INSTANCE.provideFactory())
            .get(ListenViewModel::class.java)
        listen.initialize()
        listen.loadMedias()
        listen.observeControlState().observe(activity) {}
        listen.getMediaList().observe(activity) {}
        // The scene with a default rain track, downloaded with its track.
        downloadAndSelect(listen, "forest_rain")
        val fragment = CustomFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil {
            listen.getCustomInfoState().value?.customInfo?.trackInfo?.infoInPosition?.any { it?.trackId == "rain" } == true
        }
        return listen to fragment
    }

    @Test
    fun tappingATrackAddsItAndDraggingItsBarSetsItsVolume() {
        val (listen, fragment) = openPanelOnForestRain()
        fun wind() = listen.getCustomInfoState().value!!.customInfo!!.trackInfo.infoInPosition.firstOrNull { it?.trackId == "wind" }

        val windItem = waitFor { clickableWithText(fragment.requireView().findViewById(R.id.view_pager_track), "Wind") }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        windItem.performClick()
        waitUntil { wind() != null }
        val defaultVolume = wind()!!.volume

        // Once the wind track is downloaded its bar slides: dragged upwards, the volume rises.
        val bar = waitFor {
            val volumes = fragment.requireView().findViewById<ViewGroup>(R.id.recycler_view_volume)
            (0 until volumes.childCount).map { volumes.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text_view_name)?.text == "Wind" }
                ?.findViewById<TrackVolumeProgressBar>(R.id.volume_progress_bar)?.takeIf { it.hasOnClickListeners() }
        }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        val x = bar.width / 2f
        var y = bar.height * 0.9f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        while (y > bar.height * 0.1f) {
            y -= bar.height / 20f
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil { wind()!!.volume > defaultVolume }
    }

    @Test
    fun tappingTheSelectedTrackTakesItOutOfTheMix() {
        val (listen, fragment) = openPanelOnForestRain()

        // The rain item of the track pager (the volume list shows the name too), tapped once the
        // panel has settled: a track item ignores taps while its payload animation runs, and the
        // pager shows the selection only after its list diff, which runs off the main thread.
        val rain = waitFor { clickableWithText(fragment.requireView(), "Rain") }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        rain.performClick()

        waitUntil {
            listen.getCustomInfoState().value!!.customInfo!!.trackInfo.infoInPosition.none { it?.trackId == "rain" }
        }
        // The mix is no longer the scene's default, so it can be reset.
        waitUntil { fragment.requireView().findViewById<TextView>(R.id.button_reset).isEnabled }
        fragment.requireView().findViewById<TextView>(R.id.button_reset).performClick()
        waitUntil {
            listen.getCustomInfoState().value!!.customInfo!!.trackInfo.infoInPosition.any { it?.trackId == "rain" }
        }
        assertTrue(listen.getCustomInfoState().value!!.customInfo!!.trackInfo.isDefault)
    }

    private fun clickableWithText(root: View, text: String): View? = when {
        root.hasOnClickListeners() && root.isShown && findText(root, text) != null -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { clickableWithText(root.getChildAt(it), text) }
        else -> null
    }
}
