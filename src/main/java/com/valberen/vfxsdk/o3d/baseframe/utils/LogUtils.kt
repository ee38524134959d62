/*
 * Thin static wrappers over android.util.Log, one per level, that forward the tag and message only
 * when BuildConfig.ENABLE_LOG is true. A build with the flag off emits nothing through these
 * calls, though callers still build the message string before the check.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import android.util.Log
import com.valberen.vfxsdk.o3d.BuildConfig

class LogUtils {
    companion object {
        fun v(tag: String, msg: String) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                Log.v(tag, msg)
            }
        }

        fun d(tag: String, msg: String) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                Log.d(tag, msg)
            }
        }

        fun i(tag: String, msg: String) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                Log.i(tag, msg)
            }
        }

        fun w(tag: String, msg: String) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                Log.w(tag, msg)
            }
        }

        fun e(tag: String, msg: String) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                Log.e(tag, msg)
            }
        }

        /**
         * Writes the trace to standard output rather than through Log, so it carries no tag or
         * level.
         */
        fun printStackTrace(exception: Exception) {
            if (BuildConfig.ENABLE_LOG) { // 打log
                exception.printStackTrace(System.out)
            }
        }
    }
}
