/*
 * Mutable RGBA color with float channels. scale, set and setHsv change the fields in place, clamp
 * every channel into [0, 1], and return the same object so calls can be chained. The constructors
 * assign values without clamping, so a newly built color can hold out-of-range channels until one
 * of those methods runs.
 */
package com.sdk.gl;

public final class FloatColor {
    private float alpha;
    private float blue;
    private float green;
    private float red;

    /**
     * Every channel starts at 0, so the default is transparent black.
     */
    public FloatColor() {
    }

    public FloatColor(float r, float g, float b, float alpha) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = alpha;
    }

    public final float getRed() {
        return this.red;
    }

    public final float getGreen() {
        return this.green;
    }

    public final float getBlue() {
        return this.blue;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    /**
     * Alpha is scaled too: (0.8, 0.4, 0.2, 1) scaled by 1.5 becomes (1.2, 0.6, 0.3, 1.5) and
     * clamps to (1, 0.6, 0.3, 1).
     */
    public final FloatColor scale(float scale) {
        this.red *= scale;
        this.green *= scale;
        this.blue *= scale;
        this.alpha *= scale;
        return clamp();
    }

    /**
     * NaN fails both comparisons and is left unchanged.
     */
    public final FloatColor clamp() {
        float f = this.red;
        if (f < 0) {
            this.red = 0.0f;
        } else if (f > 1) {
            this.red = 1.0f;
        }
        float f2 = this.green;
        if (f2 < 0) {
            this.green = 0.0f;
        } else if (f2 > 1) {
            this.green = 1.0f;
        }
        float f3 = this.blue;
        if (f3 < 0) {
            this.blue = 0.0f;
        } else if (f3 > 1) {
            this.blue = 1.0f;
        }
        float f4 = this.alpha;
        if (f4 < 0) {
            this.alpha = 0.0f;
        } else if (f4 > 1) {
            this.alpha = 1.0f;
        }
        return this;
    }

    public final FloatColor set(float r, float g, float b, float alpha) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = alpha;
        return clamp();
    }

    /**
     * Converts HSV to RGB with hue in degrees and leaves alpha as it is. Adding 6 sectors before
     * the remainder wraps hue into [0, 6): -60 gives 5 and 420 gives 1. Hues below -360 still
     * leave hh negative.
     */
    public final FloatColor setHsv(float h, float s, float v) {
        float hh = ((h / 60.0f) + 6) % 6.0f;
        int i = (int) hh;
        // ff is the fractional position inside the sector; p, q and t are the floor, falling and
        // rising components built from it.
        float ff = hh - i;
        float p = (1.0f - s) * v;
        float q = (1.0f - (ff * s)) * v;
        float t = (1.0f - ((1.0f - ff) * s)) * v;
        // Worked case: h=90, s=1, v=1 gives hh=1.5, i=1, ff=0.5, q=0.5 and p=0, so the second
        // branch yields (0.5, 1, 0).
        if (i == 0) {
            this.red = v;
            this.green = t;
            this.blue = p;
        } else if (i == 1) {
            this.red = q;
            this.green = v;
            this.blue = p;
        } else if (i == 2) {
            this.red = p;
            this.green = v;
            this.blue = t;
        } else if (i == 3) {
            this.red = p;
            this.green = q;
            this.blue = v;
        } else if (i != 4) {
            this.red = v;
            this.green = p;
            this.blue = q;
        } else {
            this.red = t;
            this.green = p;
            this.blue = v;
        }
        return clamp();
    }
}
