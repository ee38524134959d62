package com.coloros.glviewlib.graphics;

public final class RandomRange {
    public static final RandomRange INSTANCE = new RandomRange();
    private static final c.i.c_2 random = c.i.d_2.a(c.i.c_2.a.c());

    private RandomRange() {
    }

    /**
     * Returns a value from start toward end, scaled by the random factor. The order of start and
     * end may be reversed.
     */
    public final float randomBetween(float start, float end) {
        return start + (RandomRange.random.d() * (end - start));
    }
}
