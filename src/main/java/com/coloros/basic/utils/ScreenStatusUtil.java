/*
 * Holds whether the device's lid controls a folding display, plus the latest screen status. init
 * must run first: it reads the flag and subscribes ScreenStatusObserver, which writes every later
 * status here. Until then getScreenStatus returns null.
 */
package com.coloros.basic.utils;

import android.content.Context;

import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;

public final class ScreenStatusUtil {
    public static final ScreenStatusUtil instance = new ScreenStatusUtil();
    private static UIConfig.Status screenStatus;
    private static boolean displayFold;

    private ScreenStatusUtil() {
    }

    public final boolean isDisplayFold() {
        return displayFold;
    }

    public final void init(Context context) {
        int identifier = context.getResources().
                getIdentifier("config_lidControlsDisplayFold", "bool", "android");

        displayFold = false;
        // getIdentifier returns 0 when the platform has no such bool resource, and the flag then
        // stays false.
        if (identifier > 0) {
            displayFold = context.getResources().getBoolean(identifier);
        }
        ResponsiveUIConfig responsiveUIConfig = ResponsiveUIConfig.getDefault(context);
        responsiveUIConfig.getUiStatus().observeForever(ScreenStatusObserver.instance);
    }

    public final void setScreenStatus(UIConfig.Status status) {
        screenStatus = status;
    }

    public final UIConfig.Status getScreenStatus() {
        return screenStatus;
    }
}
