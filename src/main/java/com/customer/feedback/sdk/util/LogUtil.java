package com.customer.feedback.sdk.util;

import android.util.Log;

import com.customer.feedback.sdk.log.LogHelper;

/**
 * Logging of the feedback SDK: every line also goes to LogHelper, so it is part of the log file that
 * is uploaded with a feedback; logcat output only while isDebugMode is set.
 */
public class LogUtil {
    public static boolean isDebugMode = false;

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            Log.d(tag, msg);
        }
        LogHelper.debug(tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        LogHelper.error(tag + ": " + msg);
    }
}
