package com.sdk.fluidview.util;

import android.os.SystemClock;

import com.sdk.gl.FloatColor;
import com.sdk.math.MathUtils;

/**
 * Gives the fluid's dye colours: bright random hues. isGenerating turns true once a colour has
 * been shown for CHANGE_INTERVAL_MS, so the renderer moves its pointers to new colours now and
 * then; time spent paused does not count.
 */
public final class ColorGenerator {
    private static final long CHANGE_INTERVAL_MS = 1000L;
    private long lastChange = SystemClock.elapsedRealtime();
    private long pausedAt = -1L;

    public FloatColor nextColor() {
        lastChange = SystemClock.elapsedRealtime();
        // Dye is added every frame a pointer moves, so each colour is kept dim.
        return new FloatColor().setHsv(MathUtils.INSTANCE.randomFloat(0.0f, 360.0f), 1.0f, 1.0f).scale(0.15f);
    }

    public boolean isGenerating() {
        return pausedAt < 0 && SystemClock.elapsedRealtime() - lastChange >= CHANGE_INTERVAL_MS;
    }

    public void pause() {
        if (pausedAt < 0) {
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (pausedAt >= 0) {
            lastChange += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = -1L;
        }
    }
}
