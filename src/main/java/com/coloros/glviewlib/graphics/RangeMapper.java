package com.coloros.glviewlib.graphics;

import androidx.core.math.MathUtils;

public final class RangeMapper {
    public static final RangeMapper instance = new RangeMapper();

    private RangeMapper() {
    }

    // Clamps x to [inMin, inMax] and maps it linearly onto [outMin, outMax].
    public final float map(float x, float inMin, float inMax, float outMin, float outMax) {
        float clampedX = MathUtils.clamp(x, inMin, inMax);
        return ((clampedX - inMin) / (inMax - inMin)) * (outMax - outMin) + outMin;
    }
}
