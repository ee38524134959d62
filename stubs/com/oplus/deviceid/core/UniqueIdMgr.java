package com.oplus.deviceid.core;

import android.content.Context;

/**
 * Stand-in for the vendor's device-ID manager, which the feedback setup starts. It keeps the
 * application context it was started with.
 */
public final class UniqueIdMgr {
    private static Context appContext;

    private UniqueIdMgr() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
