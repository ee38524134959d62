/*
 * Drives three Calm-tab games (coin scratching, fluid and balloons) through MainActivity under
 * Robolectric, with taps and drags sent straight to their views. setUp registers the games' two
 * raw sounds, collects every MediaPlayer created and binds the games to a real media service. Each
 * test opens its game with open, touches it, then checks the game's state, the vibrator or the
 * players. Frame callbacks wait for looper time, and playback is reported back on the main looper,
 * so the tests advance that looper by hand through idleFor and waitUntil.
 */
package com.coloros.relax.ui.game

import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.coloros.basic.utils.FileUtilKt
import com.coloros.glviewlib.balloon.BalloonWatchFaceRenderer
import com.coloros.glviewlib.view.CoinGameView
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.ui.CalmFragment
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.ui.widget.CalmButton
import com.sdk.fluidview.FluidSurfaceView
import com.sdk.fluidview.render.FluidRenderer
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.lang.reflect.Proxy
import java.time.Duration
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
class GameFragmentsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val players = ArrayList<MediaPlayer>()
    /**
     * A GL10 whose every call answers null, so the renderers' GL calls reach no real context.
     */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    @Before
    fun setUp() {
        // While paused, frame callbacks run only when a test moves the main looper's clock
        // forward.
        ShadowChoreographer.setPaused(true)
        // Each raw sound is given a 30 000 ms duration and no preparation delay, since
        // ShadowMediaPlayer cannot prepare a source it has no media info for.
        for (raw in intArrayOf(R.raw.fluid_fragment, R.raw.balloon_background)) {
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(app, FileUtilKt.getResourceUri(raw, app)), ShadowMediaPlayer.MediaInfo(30000, 0)
            )
        }
        // Players may be created off the main thread, so the list is only touched under its own
        // lock, as anyPlaying does too.
        ShadowMediaPlayer.setCreateListener { player, _ -> synchronized(players) { players.add(player) } }
        // The media service as bindService hands it to the games.
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        // A bindService for this intent then hands back this service's binder, so the games and
        // the tests share one player service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), service.onBind(null)
        )
    }

    /** MainActivity started, the menu's Calm entry and then the Calm tab's [button] pressed: the game it opens. */
    private inline fun <reified T : Fragment> open(button: Int): Pair<MainActivity, T> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menu_calm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // single() fails the test unless exactly one CalmFragment is attached.
        activity.supportFragmentManager.fragments.filterIsInstance<CalmFragment>().single().requireView().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The game is found by type after a second of looper time; none or two of type T fail the
        // test.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Back leaves the game for the Calm tab, as a user presses it. */
    private fun close(activity: MainActivity) {
        // MainActivity takes a press within 320 ms (wall clock) of the last as a rapid click and drops it.
        Thread.sleep(320)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down time and event time are the same instant, and the event carries no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /**
     * Holds the players' lock so a player created meanwhile cannot change the list during the
     * scan.
     */
    private fun anyPlaying() = synchronized(players) { players.any { it.isPlaying } }

    /** Playback is prepared on a background dispatcher and reports on the main looper a little later. */
    private fun waitUntil(condition: () -> Boolean) {
        // At most 300 rounds of 50 ms of looper time, about 15 s of looper clock, plus a 10 ms
        // wall-clock pause for the background work.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun scratchingTheCoinsEnablesCleanAndCleanSweepsThem() {
        val (_, fragment) = open<CoinGameFragment>(R.id.coin)
        val game = fragment.requireView().findViewById<CoinGameView>(R.id.coinGameView)
        val clean = fragment.requireView().findViewById<CalmButton>(R.id.clean_bt)
        // Clean stays disabled until something is scratched.
        assertFalse(clean.isEnabled)
        touch(game, MotionEvent.ACTION_DOWN, 100f, 300f)
        touch(game, MotionEvent.ACTION_MOVE, 140f, 320f)
        // A down and two 40 × 20 px moves count as enough scratching to enable Clean.
        touch(game, MotionEvent.ACTION_MOVE, 180f, 340f)
        assertTrue(clean.isEnabled)
        clean.performClick()
        assertTrue(game.isCleaning)
        // Once the sweep starts, Clean is disabled again.
        assertFalse(clean.isEnabled)
    }

    @Test
    fun fluidPlaysItsSoundQueuesASplatOnADragAndFallsSilentWhenClosed() {
        val (activity, fragment) = open<FluidFragment>(R.id.fireworks)
        waitUntil { anyPlaying() }
        val view = fragment.requireView().findViewById<FluidSurfaceView>(R.id.fluidView)
        // !! fails the test if the view has no renderer.
        val renderer = FluidSurfaceView.rendererOf(view)!!
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        // The surface is created and given a 1080 × 1920 size before any touch, as the GL thread
        // would do it.
        renderer.onSurfaceChanged(gl, 1080, 1920)
        touch(view, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 260f)
        val pending = FluidRenderer::class.java.getDeclaredField("splatPending").apply { isAccessible = true }
        // splatPending is private, so it is read by reflection; true means the drag left a splat
        // waiting for the next frame.
        assertTrue(pending.get(renderer) as Boolean)

        close(activity)
        // Closing the game has to stop every collected player.
        waitUntil { !anyPlaying() }
    }

    @Test
    fun aStrokeAfterPauseAndResumeLetsTheFluidFallIdle() {
        val (_, fragment) = open<FluidFragment>(R.id.fireworks)
        val view = fragment.requireView().findViewById<FluidSurfaceView>(R.id.fluidView)
        // The screen is left mid-stroke and opened again, then a whole stroke is drawn.
        touch(view, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 260f)
        view.onPause()
        // The pause and resume come while the first stroke's pointer is still down.
        view.onResume()
        touch(view, MotionEvent.ACTION_DOWN, 300f, 400f)
        touch(view, MotionEvent.ACTION_MOVE, 360f, 460f)
        touch(view, MotionEvent.ACTION_UP, 360f, 460f)
        // No pointer is left down, so the idle timer that ends continuous rendering can start.
        val count = FluidRenderer::class.java.getDeclaredField("touchPointerCount").apply { isAccessible = true }
        // touchPointerCount is private and read by reflection; 0 means the resume dropped the
        // first stroke's pointer as well.
        assertEquals(0, count.get(FluidSurfaceView.rendererOf(view)!!))
    }

    @Test
    fun aTapPopsABalloonAndTheSoundStopsWhenTheGameCloses() {
        val (activity, fragment) = open<BalloonFragment>(R.id.balloon)
        waitUntil { anyPlaying() }
        // The balloon renderer is the fragment's private mRender field, read by reflection.
        val renderer = BalloonFragment::class.java.getDeclaredField("mRender")
            .apply { isAccessible = true }.get(fragment) as BalloonWatchFaceRenderer
        // What the GL thread does once the surface exists.
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        renderer.onSurfaceChanged(gl, 1000, 2000)
        // A frame is drawn before any touch, as the GL thread would.
        renderer.onDrawFrame(gl)
        val surface = fragment.requireView().findViewById<GLSurfaceView>(R.id.surfaceview)
        // The balloon of slot 4 rests at pixel (764, 786) of a 1000 x 2000 view: a press does
        // nothing, the lift pops it with a buzz, so a second tap there finds nothing left to pop.
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        touch(surface, MotionEvent.ACTION_DOWN, 764f, 786f)
        assertFalse(vibrator.isVibrating)
        touch(surface, MotionEvent.ACTION_UP, 764f, 786f)
        assertTrue(vibrator.isVibrating)
        // handleTouch returning false shows nothing is left to pop at that point.
        assertFalse(renderer.handleTouch(764, 786))

        close(activity)
        waitUntil { !anyPlaying() }
    }
}
