/*
 * Returns random floats between min inclusive and max exclusive.
 */
package com.coloros.map.cityvoice;

/**
 * 随机产生一个数到最小值和最大值范围内
 *
 * @param min 最小值
 * @param max 最大值
 */
public final class RandomRange {
    private float max;
    private float min;

    public RandomRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public final float nextRandom() {
        // For min 2, max 5 and a random value of 0.5, the result is 2 + 1.5 = 3.5.
        return min + (float) (Math.random() * (max - min));
    }
}
