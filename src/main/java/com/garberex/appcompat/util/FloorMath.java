package com.garberex.appcompat.util;

public class FloorMath {

    /**
     * Result has the sign of y: floorMod(-7, 3) is 2, not -1.
     */
    public static int floorMod(int x, int y) {
        return x - floorDiv(x, y) * y;
    }

    /**
     * Like Java's / but rounds toward negative infinity: floorDiv(-7, 3) is -3. y must not be 0.
     */
    public static int floorDiv(int x, int y) {
        int r = x / y;
        // if the signs are different and modulo not zero
        if ((x ^ y) < 0 && (r * y != x)) {
            // integer division truncates toward zero, step down to round toward negative infinity
            r--;
        }
        return r;
    }
}
