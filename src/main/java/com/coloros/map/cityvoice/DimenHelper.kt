/*
 * Keeps two screen offsets in shared companion state, derived from the real display height, and
 * offers helpers that read the display's real width, height and density and the layout direction.
 * updateOffsets fills both offsets, and callers read them back through the getters. Until
 * updateOffsets or a setter runs, both offsets read as zero. Each helper that reads the display
 * asks the window service for real metrics, which measure the full display.
 */
package com.coloros.map.cityvoice

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.map.R
import com.garberex.responsiveui.config.UIConfig

class DimenHelper {

    companion object {
        /**
         * Both offsets are process-wide because they live in the companion, so the last call to
         * updateOffsets or a setter wins for every reader.
         */
        private var topOffset: Int = 0
        private var bottomOffset: Int = 0

        // 顶部预留高度的值
        fun getTopOffset(): Int {
            return topOffset
        }

        fun setTopOffset(topOffset: Int) {
            this.topOffset = topOffset
        }

        // 底部预留高度的值
        fun getBottomOffset(): Int {
            return bottomOffset
        }

        fun setBottomOffset(bottomOffset: Int) {
            this.bottomOffset = bottomOffset
        }

        fun updateOffsets(context: Context) {
            // 根据实际显示屏的高度来计算顶部和底部预留的高度
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(dm)
            val realDeviceHeight = dm.heightPixels
            // Pixel height is turned into dp. For example, 2400 px at density 3.0 gives 800, so
            // bottomDimen is 780 - 800 = -20, the bottom offset is 3.0 * -20 / 2 = -30 and the top
            // offset is -20 / 2 = -10. A 2340 px display at density 3.0 gives 0 for both.
            val realScreenHeight = (realDeviceHeight / context.resources.displayMetrics.density).toInt()
            val bottomDimen = 780f - realScreenHeight
            setBottomOffset((context.resources.displayMetrics.density * bottomDimen / 2).toInt())
            // Unlike the bottom offset, the top offset is not multiplied by density, so it stays
            // in dp units.
            setTopOffset((bottomDimen / 2).toInt())
        }

        fun getScreenWidth(context: Context): Int {
            // On an unfolded screen the width comes from a dimension resource, not from the
            // display.
            if (ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD) {
                return context.resources.getDimensionPixelSize(R.dimen.city_voice_lottie_width)
            }
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics().apply {
                windowManager.defaultDisplay.getRealMetrics(this)
            }
            return metrics.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics().apply {
                windowManager.defaultDisplay.getRealMetrics(this)
            }
            return metrics.heightPixels
        }

        fun getScreenDensity(context: Context): Float {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics().apply {
                windowManager.defaultDisplay.getRealMetrics(this)
            }
            return displayMetrics.density
        }

        fun isRtl(context: Context?): Boolean {
            // A null context yields false rather than throwing.
            return context != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }
    }

}
