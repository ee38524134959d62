/*
 * Device facts for the space scenes screen.
 */
package utils

import android.content.res.Resources

object DeviceUtils {
    /**
     * True when the device declares a built-in display cutout, so its system already lays windows
     * out around it.
     */
    fun isSupportCutout(): Boolean {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
        return id != 0 && res.getString(id).isNotBlank()
    }
}
