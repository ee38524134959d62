/*
 * Drives a GLSurfaceView in when-dirty mode from Choreographer frame callbacks, so frames render
 * at a chosen rate instead of at every vsync. resume, called on the main thread, attaches the view
 * and starts the callback loop. Each doFrame reposts itself, and it requests a render once a full
 * interval has passed, but only when continuous rendering is on or invalidate marked the view
 * dirty. requestFrame suppresses renders until the next setTargetFps. pause detaches the view and
 * stops the loop.
 */
package com.sdk.util;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Choreographer;

import com.sdk.math.MathUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FPS throttling driver that schedules GL renders using Choreographer frame callbacks.
 */
public final class FrameThrottler implements Choreographer.FrameCallback {
    private int targetFps = MAX_FPS;
    private boolean halfRate;
    private volatile long frameIntervalNanos = FPS_TO_NANOS / targetFps;
    private GLSurfaceView surfaceView;
    private final AtomicBoolean continuousRendering = new AtomicBoolean(true);

    private final AtomicBoolean frameRequested = new AtomicBoolean(false);
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    private long lastFrameTimeNanos = -1L;

    private final void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // After resume the time base is -1, so the first callback renders at once and sets the
        // base.
        if (this.lastFrameTimeNanos == -1L) {
            this.lastFrameTimeNanos = frameTimeNanos;
            requestRender();
        } else if (!frameRequested.get() && frameTimeNanos - this.lastFrameTimeNanos >= frameIntervalNanos) {
            if (continuousRendering.get() || dirty.get()) {
                requestRender();
                dirty.compareAndSet(true, false);
            }
            // The base advances by exactly one interval to hold a steady cadence. At 30 fps the
            // interval is 33,333,333 ns, so a frame 50 ms after the base moves the base to 33.3 ms
            // and the next render comes at 66.7 ms.
            this.lastFrameTimeNanos += frameIntervalNanos;
            // A time base that is still a full interval behind is moved to the current frame.
            if (frameTimeNanos - this.lastFrameTimeNanos >= frameIntervalNanos) {
                this.lastFrameTimeNanos = frameTimeNanos;
            }
        }
        // Reposting on every callback, rendered or not, keeps the loop running until pause or
        // resume removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }


    private final void updateFrameInterval() {
        // Without continuous rendering the interval uses MAX_FPS, so renders caused by invalidate
        // are capped at 60 per second rather than at the target rate.
        int fps = continuousRendering.get() ? targetFps : MAX_FPS;
        if (Logger.INSTANCE.isEnabled()) {
            Logger.INSTANCE.debug("FPSThrottler:: updateFrameTime: " + fps);
        }
        frameIntervalNanos = FPS_TO_NANOS / fps;
    }

    private final boolean isOnMainThread() {
        Looper look = Looper.getMainLooper();
        return look.getThread() == Thread.currentThread();
    }


    public final void requestFrame() {
        frameRequested.set(true);
    }

    public final void setTargetFps(int fps) {
        // With halfRate set, a request of 60 becomes 30 before clamping to 1 to 60.
        if (halfRate) {
            fps /= 2;
        }

        if (targetFps != fps) {
            targetFps = MathUtils.INSTANCE.clamp(fps, MIN_FPS, MAX_FPS);
            updateFrameInterval();
        }
        // Clears a pending requestFrame, which lets doFrame render again.
        frameRequested.set(false);

    }

    public final void resume(GLSurfaceView glSurfaceView) {
        if (Logger.INSTANCE.isEnabled()) {
                Logger.INSTANCE.debug("FPSThrottler:: resume");
            }

        if (!isOnMainThread()) {
            throw new RuntimeException("FPSThrottler.resume(). Must run in UIThread.");
        }

        surfaceView = glSurfaceView;
        if (surfaceView != null) {
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        dirty.set(false);
        frameRequested.set(false);
        updateFrameInterval();

        // Removing before posting keeps a repeated resume from queuing the callback twice.
        Choreographer.getInstance().removeFrameCallback(this);
        lastFrameTimeNanos = -1L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public final void invalidate(boolean forceRender) {
        // The dirty flag matters only without continuous rendering; forceRender renders at once
        // and ignores the interval.
        if (!continuousRendering.get()) {
            dirty.set(true);
        }
        if (forceRender) {
            requestRender();
        }
    }

    public final void stop() {
        pause();
    }


    public final void setContinuousRendering(boolean z) {
        if (Logger.INSTANCE.isEnabled()) {
            Logger.INSTANCE.debug("FPSThrottler:: setContinuousRendering: " + z);
        }

        continuousRendering.set(z);
        updateFrameInterval();
    }

    public final void pause() {
        if (Logger.INSTANCE.isEnabled()) {
            Logger.INSTANCE.debug("FPSThrottler::pause");
        }

        if (!isOnMainThread()) {
            throw new RuntimeException("FPSThrottler.pause(). Must run in UIThread.");
        }

        if (surfaceView != null) {
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            surfaceView = null;
        }

        Choreographer.getInstance().removeFrameCallback(this);
        requestRender();
    }




    private static final long FPS_TO_NANOS = 1000000000L;
    private static final int MAX_FPS = 60;
    private static final int MIN_FPS = 1;

    public static final Companion COMPANION = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
