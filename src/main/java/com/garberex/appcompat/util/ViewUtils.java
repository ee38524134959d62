package com.garberex.appcompat.util;

import android.os.Build;
import android.view.View;

/**
 * View setup shared by the library's widgets.
 */
public class ViewUtils {
    /**
     * Whether the system may recolour the view in dark mode (Android 10 and later).
     */
    public static void configure(View view, boolean forceDarkAllowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(forceDarkAllowed);
        }
    }
}
