/*
 * Base GL renderer that tracks the surface size and aspect ratio, times frames, and paces drawing
 * through a FrameThrottler. Setup, resize and drawing are left to subclasses through
 * onSurfaceInit, onResize and drawScene. The GL thread calls onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame once per frame. setContinuousRendering only records the
 * wanted mode and invalidates the throttler. onDrawFrame hands the new mode to the throttler
 * later, when it sees prevContinuous lagging behind continuous. Pause, resume and release calls go
 * straight to the throttler.
 */
package com.sdk.fluidview.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.sdk.util.FrameThrottler;
import com.sdk.util.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {
    private final GLSurfaceView view;
    private final FrameThrottler controller;
    private int viewWidth;
    private int viewHeight;
    private float aspectRatio;
    private long lastFrameTime;
    private long frameDelta;
    private boolean prevContinuous;
    /**
     * The requested mode. prevContinuous is the mode last handed to the throttler, and the two
     * differ only until the next onDrawFrame.
     */
    private boolean continuous;
    public static final RendererCompanion companion = new RendererCompanion();

    public final GLSurfaceView getView() {
        return this.view;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final float getAspectRatio() {
        return this.aspectRatio;
    }

    private int getTargetFps() {
        return 60;
    }

    public void pauseController() {
        FrameThrottler throttler = this.controller;
        if (throttler != null) {
            throttler.pause();
        }

    }

    public void resumeController() {
        FrameThrottler throttler = this.controller;
        if (throttler != null) {
            throttler.resume(this.view);
        }

    }

    public void releaseController() {
        FrameThrottler throttler = this.controller;
        if (throttler != null) {
            throttler.stop();
        }

    }

    private void applyContinuous(boolean force) {
        FrameThrottler throttler = this.controller;
        // Without force, this only invalidates while the applied mode is non-continuous. The one
        // caller shown passes true.
        if (throttler != null && (!this.prevContinuous || force)) {
            throttler.invalidate(force);
        }

    }

    public final void setContinuousRendering(boolean enabled) {
        Logger.INSTANCE.debug("BaseRenderer", "setContinuousRenderingEnable: " + enabled);
        if (this.continuous != enabled) {
            // Restarting the frame timer keeps the next frameDelta from including time spent in
            // the old mode.
            this.resetFrameTimer();
            this.continuous = enabled;
            this.applyContinuous(true);

        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.elapsedRealtime();
        // frameDelta is the wall-clock gap since the previous frame or since the last timer reset.
        this.frameDelta = now - this.lastFrameTime;
        this.lastFrameTime = now;
        FrameThrottler throttler = this.controller;
        if (throttler != null) {
            throttler.requestFrame();
            this.drawScene();
            throttler.setTargetFps(this.getTargetFps());
            // The new mode is applied here, after drawing, and the throttler is then invalidated
            // without force.
            if (this.prevContinuous != this.continuous) {
                this.prevContinuous = this.continuous;
                throttler.setContinuousRendering(this.continuous);
                throttler.invalidate(false);
            }

        }

    }

    protected abstract void onResize(int width, int height);

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Logger.INSTANCE.debug("BaseRenderer", "onSurfaceChanged()");
        // Repeated calls with the same size skip the viewport and onResize work.
        if (this.viewWidth == width && this.viewHeight == height) {
            return;
        }

        if (width < 1 || width > 5000) {
            Logger.INSTANCE.error("BaseRenderer", "resize: width = " + width + ", out of range(1, 5000).");
        }

        if (height < 1 || height > 5000) {
            Logger.INSTANCE.error("BaseRenderer", "resize: height = " + height + ", out of range(1, 5000).");
        }

        // Sizes outside 1..5000 are logged above and clamped here. Example: 1080 x 2340 gives an
        // aspectRatio of 1080 / 2340 ≈ 0.46, while a width of 6000 is logged and stored as 5000.
        this.viewWidth = androidx.core.math.MathUtils.clamp(width, 1, 5000);
        this.viewHeight = androidx.core.math.MathUtils.clamp(height, 1, 5000);
        this.aspectRatio = (float) this.viewWidth / (float) this.viewHeight;
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        this.onResize(width, height);
        // Resetting the timer keeps the resize gap out of the next frameDelta.
        this.resetFrameTimer();

    }

    protected abstract void onSurfaceInit();

    protected abstract void drawScene();

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Logger.INSTANCE.debug("BaseRenderer", "onSurfaceCreated()");
        // Sets opaque black as the clear color before the subclass sets up its GL state.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        this.onSurfaceInit();
        this.resetFrameTimer();

    }

    private void resetFrameTimer() {
        this.lastFrameTime = SystemClock.elapsedRealtime();
    }

    public BaseRenderer(GLSurfaceView glView) {
        this.view = glView;
        this.viewWidth = 1;
        this.viewHeight = 1;
        this.aspectRatio = 1.0F;
        this.lastFrameTime = SystemClock.elapsedRealtime();
        // Both flags start true, so no mode change is pushed to the throttler on the first frame.
        this.prevContinuous = true;
        this.continuous = true;
        this.controller = new FrameThrottler();
    }

    public static final class RendererCompanion {
        private RendererCompanion() {
        }
    }
}
