/*
 * Runs SquirmCircle.SquirmRenderer without a real GL context and checks its frame throttler. One
 * test walks the renderer through creation, sizing, two draws and release in light mode and in
 * dark mode, with the mask on. The other drives the throttler's frame callback by hand against a
 * view that only counts requestRender calls. The first frame asks for one render, and after the
 * renderer has drawn, the next frame asks for another.
 */
package com.coloros.glviewlib.view

import android.app.Application
import android.content.Context
import android.opengl.GLSurfaceView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SquirmCircleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Counts render requests and makes setRenderMode a no-op, since this view is never given a
     * renderer.
     */
    private class CountingView(context: Context) : GLSurfaceView(context) {
        var renders = 0
        override fun requestRender() {
            renders++
        }

        override fun setRenderMode(renderMode: Int) {}
    }

    @Test
    fun rendererDrawsEveryLayerInBothModes() {
        // GL calls are no-ops here; this follows the passes with the real shaders and textures.
        for (dark in listOf(false, true)) {
            val renderer = SquirmCircle.SquirmRenderer(context)
            renderer.setDarkMode(dark)
            renderer.setMaskEnabled(true)
            renderer.onSurfaceCreated(null, null)
            renderer.onSurfaceChanged(null, 1080, 2340)
            renderer.onDrawFrame(null)
            renderer.onDrawFrame(null)
            renderer.release()
        }
    }

    @Test
    fun throttlerAsksForTheNextFrameOnceAFrameIsDrawn() {
        // Frames are driven by hand: a self-posting frame callback never lets Robolectric idle.
        ShadowChoreographer.setPaused(true)
        val renderer = SquirmCircle.SquirmRenderer(context)
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1080, 2340)
        val view = CountingView(context)
        val throttler = renderer.frameCounter
        throttler.resume(view)
        throttler.doFrame(0L)
        assertEquals(1, view.renders)
        renderer.onDrawFrame(null)
        // This frame time is 20_000_000 after the first, and the renderer drew once between the
        // two frames.
        throttler.doFrame(20_000_000L)
        assertEquals(2, view.renders)
        throttler.pause()
    }
}
