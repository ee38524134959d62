/*
 * Size of the screen an activity shows on, in pixels.
 */
package utils

import android.app.Activity

object ScreenUtils {
    fun getWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
