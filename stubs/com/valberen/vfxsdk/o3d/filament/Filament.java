/*
 * Stand-in for the Filament renderer's library entry point (not rebuilt here). init() loads no
 * native code; it only records that the renderer was initialised.
 */
package com.valberen.vfxsdk.o3d.filament;

public final class Filament {
    private static boolean sInitialized;

    private Filament() {
    }

    public static void init() {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
