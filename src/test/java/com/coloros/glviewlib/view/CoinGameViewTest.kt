/*
 * Drives CoinGameView and CoinGameRenderer under Robolectric. The view test feeds synthetic
 * touches straight to onTouchEvent and records every value given to the enable-clean callback, so
 * each assertion checks the exact sequence of reports across scratching, the sweep started by
 * startClean, and scratching again. The renderer test calls the renderer callbacks by hand in the
 * order a surface sees them: created, sized and drawn, then touched, reset and given progress
 * between draws. It passes if none of these calls throws.
 */
package com.coloros.glviewlib.view

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoinGameViewTest {
    /**
     * Down time and event time are both the current uptime, and metaState is 0. The event goes to
     * onTouchEvent directly rather than through dispatch.
     */
    private fun touch(view: CoinGameView, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun scratchEnablesCleanAndTheSweepCleansTheCoins() {
        val view = CoinGameView(ApplicationProvider.getApplicationContext(), null)
        val enabled = mutableListOf<Boolean>()
        view.setEnableCleanCallback { enabled.add(it) }
        touch(view, MotionEvent.ACTION_DOWN, 100f, 300f)
        // A DOWN on its own reports false once.
        assertEquals(listOf(false), enabled)
        touch(view, MotionEvent.ACTION_MOVE, 140f, 320f)
        touch(view, MotionEvent.ACTION_MOVE, 180f, 340f)
        // The two moves together add exactly one true.
        assertEquals(listOf(false, true), enabled)

        view.startClean()
        assertTrue(view.isCleaning)
        assertEquals(listOf(false, true, false), enabled)
        // Strokes are ignored while the clean line sweeps.
        touch(view, MotionEvent.ACTION_MOVE, 200f, 360f)
        assertEquals(3, enabled.size)
        // Advances the main looper clock by two seconds, and the test expects the sweep to have
        // ended within that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(view.isCleaning)

        // After the sweep the sheet can be scratched again.
        touch(view, MotionEvent.ACTION_DOWN, 100f, 300f)
        touch(view, MotionEvent.ACTION_MOVE, 150f, 300f)
        // This time the DOWN adds no entry, unlike the first one. The list grows by one, the true
        // from the move.
        assertEquals(listOf(false, true, false, true), enabled)
    }

    @Test
    fun rendererRunsEveryPassOfAStrokeAndASweep() {
        // GL calls are no-ops here; this follows the passes with the real shaders and textures.
        val view = CoinGameView(ApplicationProvider.getApplicationContext(), null)
        val renderer = CoinGameRenderer(view)
        renderer.setLineWidth(800)
        renderer.onSurfaceCreated(null, null)
        // The surface is 1000 by 2000, and both touch points below lie inside it.
        renderer.onSurfaceChanged(null, 1000, 2000)
        renderer.onDrawFrame(null)
        val t = SystemClock.uptimeMillis()
        renderer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 900f, 0), false)
        renderer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400f, 1000f, 0), false)
        renderer.onDrawFrame(null)
        renderer.resetBounds()
        renderer.setProgress(0.5f)
        renderer.onDrawFrame(null)
        renderer.release()
    }
}
