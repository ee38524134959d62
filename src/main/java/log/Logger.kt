/*
 * Logging of the space voice views, through android.util.Log.
 */
package log

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
