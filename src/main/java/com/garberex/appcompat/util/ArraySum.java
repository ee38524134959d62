/*
 * Adds up every int in the array; on overflow the sum wraps around without warning.
 */
package com.garberex.appcompat.util;

public class ArraySum {
    public static int sum(int[] inputs) {
        int sum = 0;
        for (int i : inputs) {
            sum += i;
        }
        return sum;
    }
}
