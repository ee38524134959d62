package com.oplus.statistics.util;

import android.content.Intent;
import android.util.Log;

/**
 * Reads extras of an intent from another app: a malformed bundle gives the default instead of an
 * exception.
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    public static String getStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (Exception e) {
            Log.e(TAG, "getStringExtra " + name + ": " + e);
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "getIntExtra " + name + ": " + e);
            return defaultValue;
        }
    }
}
