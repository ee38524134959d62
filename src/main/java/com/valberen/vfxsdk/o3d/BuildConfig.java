/*
 * Build constants of the 3D frame; ENABLE_LOG gates LogUtils. Logging is off, as in a release
 * build.
 */
package com.valberen.vfxsdk.o3d;

public final class BuildConfig {
    public static final boolean ENABLE_LOG = false;
}
