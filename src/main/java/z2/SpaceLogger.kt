/*
 * Debug logging of the space voice remote data, through android.util.Log.
 */
package z2

import android.util.Log

object SpaceLogger {
    fun debugD(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
