package com.sdk.util;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A simple pool for reusing single-element int arrays.
 */
public final class IntArrayPool {
    public static final IntArrayPool INSTANCE = new IntArrayPool();

    /**
     * Shared across all callers; every access goes through the synchronized static methods.
     */
    private static final Queue<int[]> pool = new ArrayDeque<>();

    private IntArrayPool() {
    }

    /**
     * Returns the int array to the pool.
     *
     * @param id The array to release back to the pool.
     */
    public static final synchronized void release(int[] id) {
        if (id == null) return;
        // Check length to avoid pooling incorrect arrays.
        if (id.length != 1) return;
        // Caps retained arrays at 1024; extra releases are left for garbage collection.
        if (pool.size() >= POOL_SIZE) return;
        pool.offer(id);
    }

    /**
     * @return A single-element array whose element is set to 0.
     */
    public static final synchronized int[] acquireZeroed() {
        // Pooled arrays may hold old values, so the element is always overwritten before return.
        int[] id = pool.isEmpty() ? new int[1] : pool.remove();
        id[0] = 0;
        return id;
    }

    /**
     * @return A single-element array whose element is set to -1.
     */
    public static final synchronized int[] acquireMinusOne() {
        int[] id = pool.isEmpty() ? new int[1] : pool.remove();
        id[0] = -1;
        return id;
    }

    private static final int POOL_SIZE = 1024;
}
