/*
 * Debug logging of the space voice data classes, through android.util.Log.
 */
package log

import android.util.Log

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
