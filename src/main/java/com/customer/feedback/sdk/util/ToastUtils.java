/*
 * Shows a short toast and cancels the previous one first, so quick successive messages replace
 * each other instead of queueing.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * message by Toast
 */

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (null != toast) {
            toast.cancel();
        }
        // Uses the application context, so the static field does not keep a reference to the
        // caller's context.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
