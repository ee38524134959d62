/*
 * Usage records of the space scenes screen: model opens, detail clicks with the time since the
 * click, and the screen's duration are kept for the running session; endSession writes the
 * session's records to the log and clearSession drops them.
 */
package utils

import android.content.Context
import android.util.Log

object AnalyticsHelper {
    private const val TAG = "SpaceScenesAnalytics"
    private val records = ArrayList<String>()

    fun reportModelOpen(modelName: String) {
        synchronized(records) { records.add("model_open:$modelName") }
    }

    fun reportDetailClick(modelName: String?, clickTime: Long) {
        val delay = System.currentTimeMillis() - clickTime
        synchronized(records) { records.add("detail_click:$modelName:$delay") }
    }

    fun recordDuration(context: Context, duration: Long) {
        synchronized(records) { records.add("duration:$duration") }
    }

    fun endSession(context: Context) {
        synchronized(records) { Log.i(TAG, "session: $records") }
    }

    fun clearSession(context: Context) {
        synchronized(records) { records.clear() }
    }
}
