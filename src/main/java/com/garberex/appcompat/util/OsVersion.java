/*
 * Reads the vendor OS version code by reflection once and caches it. It is 0 when the class or
 * method is absent, when the call fails, or when the result isn't an Integer.
 */
package com.garberex.appcompat.util;

import android.os.Build;

/**
 * Version code of the device's vendor OS; 0 on an Android without it.
 */
public class OsVersion {
    /**
     * -1 means not read yet. getVersionCode is synchronized, so concurrent first calls fill the
     * cache only once.
     */
    private static int versionCode = -1;

    public static synchronized int getVersionCode() {
        if (versionCode == -1) {
            versionCode = readVersionCode();
        }
        return versionCode;
    }

    private static int readVersionCode() {
        // SDK_INT 30 is Android 11; it picks which class and method are looked up.
        boolean isAndroid11 = Build.VERSION.SDK_INT >= 30;
        try {
            Class<?> buildClass = Class.forName(isAndroid11 ? "com.oplus.os.OplusBuild" : "com.calvofen.os.ColorBuild");
            Object code = buildClass.getDeclaredMethod(isAndroid11 ? "getOplusOSVERSION" : "getColorOSVERSION").invoke(null);
            return code instanceof Integer ? (Integer) code : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
