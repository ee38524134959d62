package com.calvofen.support.util;

import android.view.View;

/**
 * View setup shared by the support library's widgets and preferences.
 */
public class ViewUtils {
    /**
     * Whether the view can take focus; the preferences' marks and buttons are kept out of the
     * focus order.
     */
    public static void setFocusable(View view, boolean focusable) {
        view.setFocusable(focusable);
    }
}
