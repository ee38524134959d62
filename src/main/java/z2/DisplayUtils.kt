/*
 * Display facts the space scene views adapt to: screen size in pixels, whether the display size
 * has been scaled away from the device default, and whether enlarged text calls for the simple
 * tag style.
 */
package z2

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object DisplayUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun isScaledDisplay(resources: Resources): Boolean =
        resources.configuration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE

    fun isSimpleMode(resources: Resources): Boolean = resources.configuration.fontScale > 1f
}
