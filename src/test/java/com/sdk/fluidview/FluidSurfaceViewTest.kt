/*
 * Drives a FluidSurfaceView's renderer by hand against a GL10 proxy, feeds touches to the view,
 * and reads the renderer's private pointers and splatPending fields by reflection. The test
 * expects a drag to queue a splat that the next onDrawFrame applies, and lifting the finger to
 * empty the pointer slot.
 */
package com.sdk.fluidview

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.sdk.fluidview.config.FluidState
import com.sdk.fluidview.render.FluidRenderer
import com.sdk.init.util.ListenViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FluidSurfaceViewTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The handler answers every GL10 call with null, so the surface and draw callbacks run with no
     * GL context behind them.
     */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    private fun touch(view: FluidSurfaceView, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun <T> field(renderer: FluidRenderer, name: String): T {
        @Suppress("UNCHECKED_CAST")
        return FluidRenderer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(renderer) as T
    }

    @Test
    fun aDragQueuesASplatThatTheNextFrameApplies() {
        // What the application's SDK init does: the shaders are read from the assets.
        ListenViewState.INSTANCE.init(context.assets, context.resources)
        val view = FluidSurfaceView(context)
        val renderer = FluidSurfaceView.rendererOf(view)!!
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        renderer.onSurfaceChanged(gl, 1080, 1920)

        // The finger goes down at x=100 and then moves to 160 and 220 with no frame in between, so
        // both moves arrive before the renderer draws.
        touch(view, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 260f)
        touch(view, MotionEvent.ACTION_MOVE, 220f, 320f)
        // Slot 0 is expected to hold the first finger's state once it is down.
        val pointer = field<Array<FluidState?>>(renderer, "pointers")[0]!!
        assertTrue(field<Boolean>(renderer, "splatPending"))
        // The splat runs from the last applied position to the latest one.
        assertEquals(160f, pointer.speedX)
        assertEquals(220f, pointer.intensity)

        // One frame later, the pending splat is expected to be applied and speedX to reach 220,
        // the latest x.
        renderer.onDrawFrame(gl)
        assertFalse(field<Boolean>(renderer, "splatPending"))
        assertEquals(220f, pointer.speedX)

        touch(view, MotionEvent.ACTION_UP, 220f, 320f)
        // Lifting the finger is expected to clear the slot to null, not just reset its fields.
        assertNull(field<Array<FluidState?>>(renderer, "pointers")[0])
    }
}
