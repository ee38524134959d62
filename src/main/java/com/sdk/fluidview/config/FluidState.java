/*
 * Mutable holder for one set of speed, intensity, radius and color values. All of them start at
 * zero except the color, which starts as a new FloatColor for each instance.
 */
package com.sdk.fluidview.config;

import com.sdk.gl.FloatColor;

public final class FluidState {
    private float speedX;
    private float speedY;
    private float intensity;
    private float radius;
    private FloatColor color = new FloatColor();

    public final float getSpeedX() {
        return this.speedX;
    }

    public final void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public final float getSpeedY() {
        return this.speedY;
    }

    public final void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public final float getIntensity() {
        return this.intensity;
    }

    public final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final FloatColor getColor() {
        return this.color;
    }

    /**
     * Stores the given reference, so later changes to that FloatColor show through here. Null is
     * stored as is.
     */
    public final void setColor(FloatColor color) {
        this.color = color;
    }
}
