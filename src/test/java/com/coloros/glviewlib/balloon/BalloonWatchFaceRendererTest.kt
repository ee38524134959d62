package com.coloros.glviewlib.balloon

import android.app.Application
import android.content.Context
import android.media.SoundPool
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import com.coloros.glviewlib.GlViewResourceIds.GlViewRawIds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BalloonWatchFaceRendererTest {
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    @Test
    fun aTouchPopsTheBalloonUnderTheFingerOnceWithSoundAndHaptics() {
        // GL calls are no-ops here; the frames run the physics step, the pop and the draw passes.
        val context: Context = ApplicationProvider.getApplicationContext()
        val renderer = BalloonWatchFaceRenderer(context)
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        renderer.onSurfaceChanged(gl, 1000, 2000)
        renderer.onDrawFrame(gl)
        // The balloon of slot 4 rests at y 52.87, z 42.75 (world units, x across, z up): on a
        // 1000 x 2000 view that is pixel (764, 786).
        assertTrue(renderer.handleTouch(764, 786))
        // Its radius of 45 takes the largest burst; with no linear motor the system vibrator ticks.
        val soundPool = BalloonWatchFaceRenderer::class.java.getDeclaredField("soundPool")
            .apply { isAccessible = true }.get(renderer) as SoundPool
        assertTrue(shadowOf(soundPool).wasResourcePlayed(GlViewRawIds.burst_largest))
        assertTrue(shadowOf(context.getSystemService(Vibrator::class.java)).isVibrating)
        // It is already popping, so the same spot holds nothing more to pop.
        assertFalse(renderer.handleTouch(764, 786))
        repeat(3) { renderer.onDrawFrame(gl) }
        // Empty space pops nothing.
        assertFalse(renderer.handleTouch(5, 5))
    }
}
