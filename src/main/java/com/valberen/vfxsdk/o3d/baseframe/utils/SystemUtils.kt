/*
 * Static helpers that query the device through Android system services: a native CPU binding call,
 * the supported OpenGL ES version, the default display size in pixels and this process's memory
 * use. Each method fetches its service from the given Context on every call and keeps no state.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.os.Process
import android.util.DisplayMetrics
import android.view.WindowManager
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2

class SystemUtils {
    companion object {

        /**
         * Implemented in native code through JNI; calling it before its native implementation is
         * loaded throws UnsatisfiedLinkError.
         */
        private external fun nBindCPU(bigCore: Int)

        /**
         * Passes the fixed value 100 to nBindCPU and returns nothing, so no native-side failure is
         * reported here.
         */
        fun bindThreadToBigCore() {
            nBindCPU(100)
        }

        fun getGLVersion(context: Context): Float {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val configurationInfo: ConfigurationInfo = activityManager.deviceConfigurationInfo
            // glEsVersion is a dotted string such as "3.2", which parses to 3.2f; a string that is
            // not a plain number would make toFloat throw.
            return configurationInfo.glEsVersion.toFloat()
        }

        // 获取屏幕长宽
        fun getScreenSize(context: Context): Vector2 {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.getDefaultDisplay()
            val displayMetrics = DisplayMetrics()
            // Fills displayMetrics in place, and the width and height read next are pixel counts
            // for the display's current orientation.
            display.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            return Vector2(screenWidth.toFloat(), screenHeight.toFloat())
        }

        fun getTotalPss(context: Context): Int {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
            // Falls through to return 0 when the service is not an ActivityManager or no info
            // comes back, so 0 means unknown as well as empty.
            if (activityManager is ActivityManager) {
                val infoArr = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                if (infoArr.isNotEmpty()) {
                    val info = infoArr[0]
                    // totalPss is in kilobytes and covers only this process, since the query
                    // passes just Process.myPid().
                    return info.totalPss
                }
            }
            return 0
        }
    }
}
