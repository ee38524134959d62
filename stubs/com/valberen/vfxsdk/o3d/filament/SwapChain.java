/*
 * Stand-in for a Filament swap chain (the renderer is not rebuilt here): the native window it was
 * made for and its flags (1 = transparent).
 */
package com.valberen.vfxsdk.o3d.filament;

public class SwapChain {
    public static final long CONFIG_TRANSPARENT = 1L;

    private final Object mSurface;
    private final long mFlags;

    SwapChain(Object surface, long flags) {
        mSurface = surface;
        mFlags = flags;
    }

    public Object getNativeWindow() {
        return mSurface;
    }

    public long getFlags() {
        return mFlags;
    }
}
