/*
 * Paces a GLSurfaceView to a target frame rate by driving it from Choreographer frame callbacks
 * instead of continuous rendering. resume, called on the main thread, switches the view to
 * on-demand rendering, resets the time base and posts this callback. doFrame then requests a
 * render whenever at least one frame interval has elapsed, and it reposts itself every frame.
 * setTargetFps changes the interval, setHalfRate affects only later setTargetFps calls, and
 * suspend stops renders while frames keep ticking. pause, also on the main thread, restores
 * continuous rendering, detaches the view and stops the callbacks.
 */
package com.coloros.glviewlib.graphics;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Choreographer;

import androidx.core.math.MathUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FpsThrottler implements Choreographer.FrameCallback {
    private GLSurfaceView surfaceView;
    /**
     * -1 means no frame has been seen yet; doFrame then takes the next frame time as its base and
     * renders at once.
     */
    private long lastFrameTime = -1L;
    private final String tag = "FPSThrottler";
    private final long noFrameTime = -1;
    private final long nanosPerSecond = 1000000000;
    private int targetFps = 60;
    /**
     * volatile, so a value written by setTargetFps on another thread is seen by doFrame. At 60 fps
     * the integer division gives 16,666,666 ns.
     */
    private volatile long frameIntervalNanos = nanosPerSecond / 60;
    private final AtomicBoolean active = new AtomicBoolean(true);
    private final AtomicBoolean suspended = new AtomicBoolean(false);
    private final AtomicBoolean renderPending = new AtomicBoolean(false);
    private boolean halfRate;

    public static final FpsAccessor accessor = new FpsAccessor();
    private static int currentFps = 60;
    private static boolean halfRateEnabled;
    private static final int FPS_MID = 30;
    private static final int FPS_LOW = 18;
    private static final int FPS_LOWEST = 14;
    private static final int FPS_MINIMAL = 4;
    private static final int FPS_FLOOR = 1;
    private static final int FPS_TRICKLE = 5;

    public static final int getCurrentFps() {
        return currentFps;
    }

    private final void requestRender() {
        if (surfaceView != null) {
            GLSurfaceView view = this.surfaceView;
            view.requestRender();
        }
    }

    private final void updateFrameInterval() {
        // When active is false the interval stays at 60 fps whatever targetFps is; for example, a
        // targetFps of 30 with active true gives 33,333,333 ns.
        this.frameIntervalNanos = nanosPerSecond / (active.get() ? targetFps : 60);
    }

    private final boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper.getThread() == Thread.currentThread();
    }

    public final void suspend() {
        suspended.set(true);
    }

    public final void setTargetFps(int fps) {
        // Half rate halves the request with integer division, so 45 becomes 22. The clamp then
        // keeps the stored rate in 1..60; for example, 1 with half rate on becomes 0 and is raised
        // to 1.
        int effectiveFps = halfRate ? fps / 2 : fps;
        if (targetFps != effectiveFps) {
            targetFps = MathUtils.clamp(effectiveFps, FPS_FLOOR, 60);
            updateFrameInterval();
        }

        // Every call lifts a suspend, even when the rate is unchanged.
        suspended.set(false);
    }

    public final void resume(GLSurfaceView surfaceView) {
        // Choreographer.getInstance belongs to the calling thread's looper, so this check makes
        // the callback run on the main thread.
        if (!isMainThread()) {
            throw new RuntimeException("FPSThrottler.resume(). Must run in UIThread.");
        }

        this.surfaceView = surfaceView;
        if (surfaceView != null) {
            GLSurfaceView view = this.surfaceView;
            // RENDERMODE_WHEN_DIRTY: frames are requested by this throttler
            view.setRenderMode(0);
        }

        renderPending.set(false);
        suspended.set(false);
        updateFrameInterval();
        // Removing first keeps a repeated resume from registering the callback twice, which would
        // run doFrame twice per frame.
        Choreographer.getInstance().removeFrameCallback(this);
        // Resetting makes the first doFrame render immediately and restart pacing from that frame.
        lastFrameTime = -1L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public final void setHalfRate(boolean halfRate) {
        this.halfRate = halfRate;
    }

    public final void pause() {
        if (!isMainThread()) {
            throw new RuntimeException("FPSThrottler.pause(). Must run in UIThread.");
        }

        if (surfaceView != null) {
            GLSurfaceView view = this.surfaceView;
            // RENDERMODE_CONTINUOUSLY
            view.setRenderMode(1);
            this.surfaceView = null;
        }

        Choreographer.getInstance().removeFrameCallback(this);
        requestRender();
    }

    public static final class FpsAccessor {
        private FpsAccessor() {
        }

        public final int getCurrentFps() {
            return FpsThrottler.getCurrentFps();
        }

        public final boolean isHalfRate() {
            return FpsThrottler.halfRateEnabled;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameTime == -1) {
            lastFrameTime = frameTimeNanos;
            requestRender();
        } else if (!suspended.get() && frameTimeNanos - lastFrameTime >= frameIntervalNanos) {
            // With active off and no render pending, the time base still advances, but nothing is
            // drawn.
            if (active.get() || renderPending.get()) {
                requestRender();
                renderPending.compareAndSet(true, false);
            }
            // Advancing by the interval instead of jumping to frameTimeNanos keeps the average
            // rate steady. A time base that is still a full interval behind is moved to the
            // current frame.
            lastFrameTime += frameIntervalNanos;
            // Example: with a 33,333,333 ns interval, lastFrameTime at 0 and a frame at
            // 100,000,000, the step moves the base to 33,333,333. That is still 66,666,667 behind,
            // so the base jumps to 100,000,000.
            if (frameTimeNanos - lastFrameTime >= frameIntervalNanos) {
                lastFrameTime = frameTimeNanos;
            }
        }
        // Reposting on every frame keeps the loop alive until pause or resume removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
