/*
 * Applies the space scenes theme, a dark full-screen AppCompat theme, to an activity.
 */
package utils

import android.app.Activity
import com.coloros.relax.R

object ThemeHelper {
    fun applyTheme(activity: Activity) {
        activity.setTheme(R.style.SpaceScenesTheme)
    }
}
