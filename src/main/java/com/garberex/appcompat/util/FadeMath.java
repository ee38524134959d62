/*
 * Fades a size: at offset 0 it is a third of the size, falling linearly to 0 at perexSizeHalf.
 */
package com.garberex.appcompat.util;

public class FadeMath {
    // 计算子item渐显的值
    public static int computeFadedValue(int heightOrWidth, int offset, int perexSizeHalf) {
        return (int) (1f * heightOrWidth * (1f - (1f * Math.abs(offset) / perexSizeHalf)) / 3f);
    }
}
