// Stand-in for the statistics SDK's logger (com.sdk.analytics.log): writes to the Android log.
package com.sdk.analytics.log;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
