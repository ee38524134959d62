/*
 * Mutable pair of horizontal and vertical scale factors, defaulting to 1 by 1; toString prints
 * them as, for example, 2.0x0.5.
 */
package com.coloros.anim.keyframe;

/**
 * Convenience class to hold X/Y scaling values.
 */
@SuppressWarnings("WeakerAccess")
public class ScaleXY {
    private float scaleX;
    private float scaleY;

    public ScaleXY() {
        this(1f, 1f);
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Exact float comparison, so values that differ only by rounding do not match.
     */
    public boolean equalsScale(float scaleX, float scaleY) {
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    @Override
    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }
}
