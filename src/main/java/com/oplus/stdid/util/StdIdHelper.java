/*
 * Writes debug log lines only while the static enabled flag is set.
 */
package com.oplus.stdid.util;

import android.util.Log;

public class StdIdHelper {
    public static boolean enabled = false;

    public static void log (String msg) {
        if (enabled) {
            Log.d("StdIDHelper", msg);
        }
    }
}
