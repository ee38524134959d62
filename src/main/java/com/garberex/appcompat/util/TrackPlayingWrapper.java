package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Navigation bar facts: whether the bar is shown and how tall it is.
 */
public class TrackPlayingWrapper {
    /**
     * The bar is shown when the platform configures one and gesture navigation (mode 2) is off.
     */
    public static boolean isNavigationBarShown(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = id > 0 && res.getBoolean(id);
        int mode = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
        return hasBar && mode != 2;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
