package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells whether the context's configuration is in night (dark) mode.
 */
public class DarkModeUtil {
    public static boolean isNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
