package com.legacy.compat;

import android.content.Context;

/**
 * Stand-in for the vendor's older system-compat library initializer (UI library before version 22).
 * It keeps the context it was given.
 */
public final class LegacyCompatInitializer {
    private static Context appContext;

    private LegacyCompatInitializer() {
    }

    public static synchronized void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
