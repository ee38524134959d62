/*
 * Passes an error message and tag straight to Android's Log.e.
 */
package com.garberex.appcompat.util;

import android.util.Log;

public class ErrorLogger {
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
