/*
 * Returns uniform random floats between two bounds, using one generator seeded once from Kotlin's
 * default Random when the class loads.
 */
package com.coloros.glviewlib.graphics;

public final class RandomRange {
    public static final RandomRange instance = new RandomRange();
    private static final kotlin.random.Random random = kotlin.random.RandomKt.Random(kotlin.random.Random.Default.nextLong());

    private RandomRange() {
    }

    public final float randomBetween(float start, float end) {
        return start + (RandomRange.random.nextFloat() * (end - start));
    }
}
