/*
 * Shows toasts from string resources and keeps only the latest one. Each show cancels the previous
 * toast before storing the new one, and cancelToast cancels the stored toast and forgets it.
 */
package com.coloros.basic.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static final ToastUtil instance = new ToastUtil();
    private static Toast toast;

    private ToastUtil() {
    }

    public static void cancelToast() {
        Toast current = ToastUtil.toast;
        if (current != null) {
            current.cancel();
        }
        ToastUtil.toast = null;
    }

    public static void showToast$default(ToastUtil toastUtil, Context context, int resId, int duration, int mask, Object marker) {
        // Bit 4 of mask means no duration was given, and 0 is Toast.LENGTH_SHORT.
        if ((mask & 4) != 0) {
            duration = 0;
        }
        toastUtil.showToast(context, resId, duration);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    /** The app's short notice, as showToast gives it. */
    public static void showRelaxToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast current = ToastUtil.toast;
        if (current != null) {
            current.cancel();
        }
        Toast makeText = Toast.makeText(context, resId, duration);
        makeText.show();
        // Kept so that the next show or cancelToast can dismiss it.
        ToastUtil.toast = makeText;
    }
}
