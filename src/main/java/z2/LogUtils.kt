/*
 * Logging of the space scene views, through android.util.Log.
 */
package z2

import android.util.Log

object LogUtils {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
