/*
 * Logging of the space scenes screen, through android.util.Log.
 */
package utils

import android.util.Log

object Logger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
