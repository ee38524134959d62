/*
 * Runs an OpenGL ES 3 render loop on its own thread, drawing onto the window surface built from
 * the given SurfaceTexture. start() launches the thread, which sets up EGL, calls onInit(), then
 * sleeps on a shared lock and handles one pass per wake-up until stop(). Callers wake it with
 * requestRender(); pause() and resume() flip a flag and block until the render thread has acted on
 * it by destroying or recreating the surface. Subclasses supply onInit, drawFrame and onRelease,
 * and all three are called on the render thread.
 */
package com.coloros.glviewlib.view.texture

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLUtils
import com.coloros.basic.utils.RelaxLogger
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlin.concurrent.thread

abstract class GLRenderThread(
    private val surfaceTexture: SurfaceTexture,
    private var width: Int,
    private var height: Int
) {

    /**
     * EGL handles are set in initEgl() and used from the render thread; releaseEgl() clears the
     * display and context.
     */
    private var egl: EGL10? = null
    private var eglContext: EGLContext? = null
    private var eglDisplay: EGLDisplay? = null
    private var eglConfig: EGLConfig? = null

    // pause
    private var paused = false
    /**
     * Mirrors paused once the render thread has acted on the change; pause() and resume() wait
     * until the two values match.
     */
    private var pauseAcknowledged = false

    /**
     * EGL_NO_SURFACE means there is nothing to draw on, and the loop checks it before calling
     * drawFrame().
     */
    private var eglSurface: EGLSurface = EGL10.EGL_NO_SURFACE
    /**
     * Guards running, paused and pauseAcknowledged, and is the monitor the loop waits on and every
     * caller notifies.
     */
    private val lock = Object()

    private var running = true

    // The render loop starts only in start(), once the subclass constructor has set the fields
    // that onInit() reads.
    private val renderThread = thread(start = false) {
        renderLoop()
    }

    private fun createContext(egl: EGL10, eglDisplay: EGLDisplay?, eglConfig: EGLConfig?): EGLContext {
        // Asks for a client version 3 context, matching the ES3 renderable type requested in
        // getConfigAttributes(); no share context is used.
        val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attributes)
    }

    private fun createSurface(egl: EGL10) {
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null)
        // Failures are printed and the surface is dropped, so the loop skips drawing until a
        // surface is made current again.
        try {
            if (eglSurface == EGL10.EGL_NO_SURFACE) {
                throw RuntimeException("GL error:" + GLUtils.getEGLErrorString(egl.eglGetError()))
            }
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw RuntimeException("GL Make current Error" + GLUtils.getEGLErrorString(egl.eglGetError()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            destroySurface()
        }
    }

    private fun initEgl() {
        egl = EGLContext.getEGL() as EGL10
        egl?.let { eglVal ->
            eglDisplay = eglVal.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            // The version array receives the major and minor EGL version.
            eglVal.eglInitialize(eglDisplay, version)
            // eglConfig is null when no config matches, and it is passed on to context and surface
            // creation as is.
            eglConfig = chooseConfig()
            eglContext = createContext(eglVal, eglDisplay, eglConfig)
            createSurface(eglVal)
        }
        RelaxLogger.debug(TAG, "OpenGL init OK. start draw...")
    }

    private fun releaseEgl() {
        // The surface is released first because destroySurface() also unbinds the context before
        // eglDestroyContext runs.
        destroySurface()
        egl?.let { eglVal ->
            eglVal.eglDestroyContext(eglDisplay, eglContext)
            eglVal.eglTerminate(eglDisplay)
        }
        eglDisplay = null
        eglContext = null
        RelaxLogger.debug(TAG, "OpenGL release OK.")
    }

    private fun destroySurface() {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds surface and context from this thread before destroying the surface;
            // resetting to EGL_NO_SURFACE makes a second call do nothing.
            egl?.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            egl?.eglDestroySurface(eglDisplay, eglSurface)
            eglSurface = EGL10.EGL_NO_SURFACE
        }
    }

    private fun chooseConfig(): EGLConfig? {
        val num_config = IntArray(1)
        val configs = arrayOfNulls<EGLConfig>(1)
        // Asks for at most one matching config: a failed call throws, while a successful call with
        // no match returns null below.
        if (!egl!!.eglChooseConfig(eglDisplay, getConfigAttributes(), configs, 1, num_config)) {
            throw java.lang.IllegalArgumentException(
                "Failed to choose config:" + GLUtils.getEGLErrorString(
                    egl!!.eglGetError()
                )
            )
        }
        return if (num_config[0] > 0) {
            configs[0]
        } else {
            null
        }
    }

    private fun getConfigAttributes(): IntArray {
        return intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE,
            EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL14.EGL_RED_SIZE,
            8,
            EGL14.EGL_GREEN_SIZE,
            8,
            EGL14.EGL_BLUE_SIZE,
            8,
            EGL14.EGL_ALPHA_SIZE,
            8,
            EGL14.EGL_DEPTH_SIZE,
            0,
            EGL14.EGL_STENCIL_SIZE,
            0,
            EGL14.EGL_NONE
        )
    }

    // Runs on the render thread until stop(); waits on the lock between frames.
    fun renderLoop() {
        initEgl()
        onInit()
        synchronized(lock) {
            while (running) {
                // A change in paused not yet acted on: record it and wake the waiting pause() or
                // resume() caller, which can only continue once this thread releases the lock in
                // wait(), after the surface has been destroyed or recreated.
                if (paused != pauseAcknowledged) {
                    pauseAcknowledged = paused
                    lock.notifyAll()
                    if (paused) {
                        destroySurface()
                    } else {
                        createSurface(egl!!)
                    }
                }
                // While paused nothing is drawn; after a resume the surface was just recreated
                // above, so this same pass can already draw.
                if (pauseAcknowledged) {

                } else if (eglSurface != EGL10.EGL_NO_SURFACE && drawFrame()) {
                    // Buffers are swapped only when drawFrame() returns true, so a false result
                    // presents nothing new.
                    egl!!.eglSwapBuffers(eglDisplay, eglSurface)
                }
                lock.wait()
            }
        }
        // Reached after stop() clears running; cleanup runs outside the lock, the subclass first
        // and then EGL.
        onRelease()
        releaseEgl()
    }

    protected abstract fun onInit()
    protected abstract fun drawFrame(): Boolean
    protected abstract fun onRelease()

    fun start() {
        renderThread.start()
    }

    fun stop() {
        synchronized(lock) {
            running = false
            // The woken loop re-checks running right after wait() and exits without drawing again.
            lock.notifyAll()
        }
    }

    fun pause() {
        synchronized(lock) {
            RelaxLogger.info(TAG, "video: onPause")
            paused = true
            lock.notifyAll()
            // Blocks the caller until the render thread has set pauseAcknowledged and dropped the
            // surface.
            while (!pauseAcknowledged) {
                lock.wait()
            }
        }
    }

    fun resume() {
        synchronized(lock) {
            RelaxLogger.info(TAG, "video: onResume")
            paused = false
            lock.notifyAll()
            while (pauseAcknowledged) {
                lock.wait()
            }
        }
    }

    fun requestRender() {
        synchronized(lock) {
            // While paused the wake-up is skipped, so requests made during a pause are dropped,
            // not queued.
            if (!paused) {
                lock.notifyAll()
            }
        }
    }

    /**
     * Size given to the constructor, exposed to subclasses.
     */
    protected fun getWidth(): Int = this.width

    protected fun getHeight(): Int = this.height

    companion object {
        val TAG = "Relax_GL"
    }
}
