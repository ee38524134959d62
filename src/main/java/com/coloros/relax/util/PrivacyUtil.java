package com.coloros.relax.util;

import android.content.Context;

/**
 * The other version's stored settings: int values by key in the app's "config" preferences.
 */
public final class PrivacyUtil {
    private static final String PREFS_NAME = "config";

    private PrivacyUtil() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
