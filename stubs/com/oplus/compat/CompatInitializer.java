package com.oplus.compat;

import android.content.Context;

/**
 * Stand-in for the vendor's system-compat library initializer (UI library version 22 and later).
 * It keeps the application context it was given.
 */
public final class CompatInitializer {
    private static Context appContext;

    private CompatInitializer() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
