/*
 * Wraps one shared XorShiftRandom to give random floats and ints in a range, and clamps ints.
 */
package com.sdk.math;

import java.util.Random;

/**
 * Lightweight math helpers and a fast RNG facade.
 */
public final class MathUtils {
    public static final MathUtils INSTANCE = new MathUtils();

    private static Random random = new XorShiftRandom();

    private MathUtils() {
    }

    public final float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Both bounds are inclusive: randomInt(1, 6) calls nextInt(6), which yields 0 to 5, so the
     * result is 1 to 6.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt((max - min) + 1);
    }

    public final int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
