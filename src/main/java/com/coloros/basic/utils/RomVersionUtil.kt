/*
 * Holds two unrelated helpers. One reads the OS version code by reflection on a build class chosen
 * by API level. The other rewrites the display density of both the application and the activity so
 * layouts scale to the screen.
 */
package com.coloros.basic.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics

object RomVersionUtil {
    fun getOsVersionCode(): Int {
        val isAndroid11 = Build.VERSION.SDK_INT >= 30
        val buildClass: Class<*>?
        try {
            val buildClassName = if (isAndroid11) {
                "com.oplus.os.OplusBuild"
            } else {
                "com.calvofen.os.ColorBuild"
            }
            // A missing class, a missing method or a non-Int result throws, and the catch below
            // turns it into 0.
            buildClass = Class.forName(buildClassName)
            return if (buildClass != null) {
                if (isAndroid11) {
                    // The class is passed as the receiver; reflection ignores the receiver for a
                    // static method.
                    buildClass.getDeclaredMethod("getOplusOSVERSION").invoke(buildClass) as Int
                } else {
                    buildClass.getDeclaredMethod("getColorOSVERSION").invoke(buildClass) as Int
                }
            } else {
                return 0
            }
        } catch (e: Exception) {
            RelaxLogger.error("RomVersionUtil", "getOSVersionCode failed. error = ${e.message}")
        }
        return 0
    }

    fun adjustDensity(activity: Activity) = activity.fixDensity()

    fun Activity.fixDensity() {
        val appContext: Context = applicationContext
        val appDM: DisplayMetrics = appContext.resources.displayMetrics
        val scaleRatio: Float
        val newDensityDpi: Int
        if (ScreenStatusUtil.instance.isDisplayFold) {
            // On a folding display the stable device density is used; for example, 420 dpi gives a
            // scale of 420 / 160 = 2.625.
            newDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            scaleRatio = newDensityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        } else {
            // The narrower side is mapped to 360 dp; for example, 1080x2340 gives 1080 / 360 = 3.0
            // and 3.0 * 160 = 480 dpi.
            val smallerSize = appDM.widthPixels.coerceAtMost(appDM.heightPixels)
            scaleRatio = smallerSize / 360F
            newDensityDpi = ((scaleRatio * DisplayMetrics.DENSITY_DEFAULT).toInt())
        }
        // Both the application and activity metrics are overwritten, so resources reached through
        // either context use the same scale, and text scales the same as other dimensions.
        appDM.density = scaleRatio
        appDM.scaledDensity = scaleRatio
        appDM.densityDpi = newDensityDpi
        val dm = resources.displayMetrics
        dm.density = scaleRatio
        dm.scaledDensity = scaleRatio
        dm.densityDpi = newDensityDpi
        // Configuration is only read for the log line; its dp fields are not updated here.
        val configuration: Configuration = resources.configuration
        RelaxLogger.debug("SystemUtil", "usable height: " + configuration.screenHeightDp)
    }
}
