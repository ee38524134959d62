/*
 * Debug and info logging of the space position data, through android.util.Log.
 */
package z2

import android.util.Log

object LogUtil {
    fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
