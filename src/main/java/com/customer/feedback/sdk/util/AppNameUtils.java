/*
 * Small helpers for the feedback UI: a blank-text check, the host app's label, a background setter
 * that skips a null view, and a night-mode check.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppNameUtils {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty: "  " trims to length 0.
        return text == null || text.trim().length() == 0;
    }

    /** The label of the host app, or its package name when it has none. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static boolean isNightMode(Context context) {
        // The mask keeps only the night bits of uiMode, so other flags in it don't affect the
        // comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
