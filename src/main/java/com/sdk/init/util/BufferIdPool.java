package com.sdk.init.util;

import android.opengl.GLES20;

import com.sdk.util.IntArrayPool;

/**
 * Hands out new GL buffer object ids, borrowing the one-element arrays GL fills from IntArrayPool.
 */
public final class BufferIdPool {
    public static final BufferIdPool instance = new BufferIdPool();

    private BufferIdPool() {
    }

    /**
     * Returns 0, GL's "no buffer", when no buffer could be created.
     */
    public final int generateId() {
        int[] id = IntArrayPool.acquireZeroed();
        GLES20.glGenBuffers(1, id, 0);
        int generated = id[0];
        IntArrayPool.release(id);
        return generated;
    }
}
