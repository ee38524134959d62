/*
 * Immutable grid size, paired with the reciprocal of each dimension.
 */
package com.sdk.fluidview.config;

import com.sdk.math.Vec2;

public final class SimulationGrid {
    private final int width;
    private final int height;
    private final Vec2 scale;

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Vec2 getScale() {
        return this.scale;
    }

    /**
     * Width and height are clamped to 1..5000, and scale is derived from the clamped values.
     */
    public SimulationGrid(int width, int height) {
        this.width = androidx.core.math.MathUtils.clamp(width, 1, 5000);
        this.height = androidx.core.math.MathUtils.clamp(height, 1, 5000);
        // Example: 256 x 128 gives a scale of (1/256, 1/128). A width of 0 clamps to 1, so the
        // division never sees zero.
        this.scale = new Vec2(1.0F / (float) this.width, 1.0F / (float) this.height);
    }
}
