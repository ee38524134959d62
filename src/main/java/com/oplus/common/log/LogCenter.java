package com.oplus.common.log;

import android.util.Log;

/**
 * Where the database layer reports its failures.
 */
public final class LogCenter {
    public static final LogCenter instance = new LogCenter();

    private LogCenter() {
    }

    public void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    // Mask 3: tag and message left out.
    public static void logException$default(LogCenter center, String tag, String message, Throwable throwable, int mask, Object marker) {
        center.logException((mask & 1) != 0 ? "Database" : tag, (mask & 2) != 0 ? String.valueOf(throwable) : message, throwable);
    }
}
