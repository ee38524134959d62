package com.coloros.map.common.utils

import android.content.Context
import com.coloros.basic.utils.getStatusBarHeight
import com.coloros.map.MapModule
import com.coloros.map.cityvoice.DimenHelper

/**
 * Screen sizes for the map views, taken as the city animations take them.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = DimenHelper.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = DimenHelper.getScreenHeight(context)

    @JvmStatic
    fun getDensity(context: Context): Float = DimenHelper.getScreenDensity(context)

    @JvmStatic
    fun getStatusBarHeight(): Int = getStatusBarHeight(MapModule.INSTANCE.appContext)
}
