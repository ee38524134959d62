/*
 * Process-wide fluid settings held in static fields, with defaults from the static initializer.
 * The setters are instance methods on INSTANCE but write the shared statics, so any change is seen
 * by every reader.
 */
package com.sdk.fluidview.config;

import com.sdk.gl.FloatColor;

public final class FluidConfig {
    public static final FluidConfig INSTANCE = new FluidConfig();
    private static FloatColor color;
    public static float damping;
    /**
     * No default is set, so this reads 0 until setAspect is called.
     */
    public static float aspect;
    /**
     * Drift cycle length in ms. DriftTask divides it by its 17 ms frame to get the number of
     * frames per cycle.
     */
    public static int duration;
    public static long fadeTime;

    public static FloatColor getColor() {
        return color;
    }

    public final void setDamping(float value) {
        damping = value;
    }

    public final void setDuration(int value) {
        duration = value;
    }

    public final void setFadeTime(long value) {
        fadeTime = value;
    }

    public final float getDamping() {
        return damping;
    }

    public final void setAspect(float value) {
        aspect = value;
    }

    public final float getAspect() {
        return aspect;
    }

    public final int getDuration() {
        return duration;
    }

    public final long getFadeTime() {
        return fadeTime;
    }

    private FluidConfig() {
    }

    static {
        color = new FloatColor(1.0F, 1.0F, 1.0F, 1.0F);
        damping = 0.98F;
        duration = 4000;
        fadeTime = 700L;
    }
}
