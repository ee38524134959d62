/*
 * System bar settings of the space scenes screen.
 */
package utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window

object WindowUtils {
    /** Dark status bar icons when light is true, light icons otherwise. */
    fun setStatusBarLight(window: Window, light: Boolean) {
        val decor = window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Immersive: the content is laid out under a transparent status bar. */
    fun setStatusBarMode(activity: Activity, isImmersive: Boolean) {
        val window = activity.window
        val decor = window.decorView
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (isImmersive) {
            decor.systemUiVisibility = decor.systemUiVisibility or flags
            window.statusBarColor = Color.TRANSPARENT
        } else {
            decor.systemUiVisibility = decor.systemUiVisibility and flags.inv()
        }
    }

    fun setNavigationBarColor(activity: Activity) {
        activity.window.navigationBarColor = Color.TRANSPARENT
    }
}
