/*
 * Groups helpers for system bars, screen metrics, layout direction and RecyclerView upkeep, plus
 * aliases and Java-callable objects that forward to them. The status-bar, navigation-bar and
 * full-screen helpers all work by writing colours and flag bits onto the activity window and its
 * decor view, so whichever call runs last decides the result. Navigation-bar visibility is worked
 * out in two stages: isSupportNavigationBar checks the framework config and a system property,
 * then isNavigationBarVisible checks secure settings. The aliases and objects at the end mostly
 * pass their arguments straight through; ActivityUtils alone reads a mask before forwarding.
 */
package com.coloros.basic.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.LayoutDirection
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.R
import com.garberex.appcompat.util.DarkModeUtil

/**
 * Resolves the framework dimen by name at run time and returns it in pixels for the current
 * display.
 */
fun getNavigationBarHeight(context: Context): Int {
    val resourceId =
        context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return context.resources.getDimensionPixelSize(resourceId)
}

/**
 * <recyclerView.adapter as myAdapter>.registerAdapterDataObserver
 * 后注销也可以 调用返回值的unregisterAdapterDataObserver()
 */
fun RecyclerView.Adapter<*>.observeDataChangeAndInvalidateOffset(
    recyclerView: androidx.recyclerview.widget.RecyclerView
): RecyclerView.AdapterDataObserver {
    // Each callback invalidates item decorations so offsets computed from item positions are
    // recomputed after the data changes. The returned observer is the same instance registered
    // below, so passing it to unregisterAdapterDataObserver detaches it.
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            recyclerView.invalidateItemDecorations()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
            // Only inserts at the very top scroll the list. For example, inserting 3 items at
            // position 0 scrolls back to 0, while inserting at position 5 does not.
            if (positionStart == 0) {
                recyclerView.smoothScrollToPosition(0)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
        }
    }
    registerAdapterDataObserver(adapterDataObserver)
    return adapterDataObserver
}

/**
 * With a colour, it is applied only above API 28. Without one, above API 28 a transparent resource
 * colour is used; on 28 and below an extra visibility bit is ORed into the decor view and a
 * separate resource colour is used.
 */
fun Activity.setNavigationBarTransparent(color: Int? = null) {
    if (color != null) {
        if (Build.VERSION.SDK_INT > 28) {
            this.window.navigationBarColor = color
        }
    } else {
        if (Build.VERSION.SDK_INT > 28) {
            this.window.navigationBarColor =
                this.resources.getColor(R.color.color_navigation_transparent, theme)
        } else {
            val systemUiVisibility = this.window.decorView.systemUiVisibility or 0x00000010
            this.window.decorView.systemUiVisibility = systemUiVisibility
            this.window.navigationBarColor =
                this.resources.getColor(R.color.color_navigation_p_version_low_color, theme)
        }
    }
}

fun Activity.setStatusBarTransparentAndFont(
    useWhiteFont: Boolean, ignoreNavigation: Boolean = false
) {
    val window = this.window
    val decorView = window.decorView
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.statusBarColor = Color.TRANSPARENT
    }
    // Starts from the current flags with the light status bar bit cleared, so each branch below
    // decides dark icons afresh.
    var systemUIVisibility: Int = decorView.systemUiVisibility
    systemUIVisibility = systemUIVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    val osVersionCode = RomVersionUtil.getOsVersionCode()
    // Flags are written only when the ROM version code is 6 or more, or exactly 0. For any other
    // code only the transparent status bar colour set above takes effect.
    if (osVersionCode >= 6 || osVersionCode == 0) {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Night mode wins unless ignoreNavigation is set, and it clears the light navigation bar
        // bit. Otherwise, on M and later, useWhiteFont false sets the light status bar bit and
        // true adds only layout stable; below M the light navigation bar bit is set.
        decorView.systemUiVisibility =
            if (DarkModeUtil.isNightMode(this) && !ignoreNavigation) {
                systemUIVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!useWhiteFont) {
                    systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUIVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            } else systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
}

/**
 * Hides by shrinking to zero scale, so the view keeps its layout space and its visibility value;
 * isVisible true restores scale 1.
 */
fun View.setVisibilityByScale(isVisible: Boolean) {
    val v = if (isVisible) 1f else 0f
    this.scaleX = v
    this.scaleY = v
}

/**
 * Returns true if and only if the layout direction is RTL.
 */
fun isRTL(view: View): Boolean {
    return LayoutDirection.RTL == view.layoutDirection
}

fun View.getViewLocationYOnScreen(): Float {
    val location = intArrayOf(0, 0)
    // Fills location with screen x then y, so index 1 is the top edge in pixels.
    getLocationOnScreen(location)
    val y = location[1].toFloat()
    return y
}

fun Window.enableFullScreen(isImmersive: Boolean) {
    // Immersive mode hides the status and navigation bars and lays content out behind them;
    // non-immersive only lays content out behind them. Layout hide navigation is added in both
    // cases.
    val flags = (if (isImmersive) {
        View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else {
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }) or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    // Assigning replaces every earlier visibility flag, including those set by
    // setStatusBarTransparentAndFont. On P and below the light navigation bar bit is added; for
    // example, enableFullScreen(false) there yields layout fullscreen, layout stable, layout hide
    // navigation and light navigation bar.
    this.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    } else {
        flags
    }
}

fun Context.isSupportNavigationBar(): Boolean {
    val id = this.resources.getIdentifier(
        "config_showNavigationBar",
        "bool", "android"
    )
    // A missing resource gives id 0, which falls back to false instead of calling getBoolean.
    val hasNavigationBarShowing =
        if (id > 0) this.resources.getBoolean(id) else false
    try {
        // SystemProperties is reached by reflection. A value of "1" forces false and "0" forces
        // true; any other value leaves the config result in place.
        val c = Class.forName("android.os.SystemProperties")
        val mGet = c.getMethod("get", String::class.java)
        val navBarOverride = mGet.invoke(c, "qemu.hw.mainkeys") as String
        if ("1" == navBarOverride) {
            return false
        } else if ("0" == navBarOverride) {
            return true
        }
    } catch (e: Exception) {
        RelaxLogger.debug(
            "UIUtil",
            "fail to get navigation bar status message is ${e.message}"
        )
    }
    return hasNavigationBarShowing
}

/**
 * 虚拟导航栏是否显示（根据系统隐藏导航栏设置判断）
 */
fun isNavigationBarVisible(context: Context): Boolean {
    val supportNavigationBar = context.isSupportNavigationBar()
    if (!supportNavigationBar) {
        return false
    }
    var settingStatus: Int
    settingStatus = Settings.Secure.getInt(
        context.contentResolver,
        "hide_navigationbar_enable", 0
    )
    val manualHide: Int = Settings.Secure.getInt(
        context.contentResolver,
        "manual_hide_navigationbar", 0
    )
    // A hide setting of 0 means shown, and 1 means shown only when the manual hide value is 0. For
    // example, 1 with manual hide 1 gives false, and any other setting value gives false.
    return when (settingStatus) {
        0 -> true
        1 -> manualHide == 0
        else -> false
    }
}

fun getStatusBarHeight(context: Context): Int {
    val resources: Resources = context.resources
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    // Returns 0 when the framework dimen cannot be found.
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

// The helpers above under the names the screens call them by.

fun isRtl(view: View): Boolean = isRTL(view)

/**
 * Reads direction from the context configuration, so it can differ from the View overload, which
 * uses the view's own resolved direction.
 */
fun Context.isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun hasNavigationBar(context: Context): Boolean = isNavigationBarVisible(context)

fun getTranslationY(view: View): Float = view.getViewLocationYOnScreen()

fun Activity.setStatusBar(useWhiteFont: Boolean) = setStatusBarTransparentAndFont(useWhiteFont)

fun setImmersiveStatusBar(activity: Activity, useWhiteFont: Boolean, ignoreNavigation: Boolean) =
    activity.setStatusBarTransparentAndFont(useWhiteFont, ignoreNavigation)

fun Window.setNavigationBar(isImmersive: Boolean) = enableFullScreen(isImmersive)

/**
 * hidden maps to isImmersive, so false still lays content out behind the bars.
 */
fun setSystemBarsHidden(window: Window, hidden: Boolean) = window.enableFullScreen(hidden)

fun Activity.setLayoutFullScreen() = setNavigationBarTransparent()

fun setViewVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

object ViewUtils {
    @JvmStatic
    fun isRtl(view: View): Boolean = isRTL(view)

    /** Shows the view or takes it out of the layout; its scale is left alone. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Returns the registered observer so Java callers can unregister it later.
    @JvmStatic
    fun bindAdapter(adapter: RecyclerView.Adapter<*>, recyclerView: RecyclerView) =
        adapter.observeDataChangeAndInvalidateOffset(recyclerView)
}

/**
 * ignoreNavigation takes its default of false here, the same as in UiUtils.applyWindowStyle.
 */
object ActivityUtil {
    @JvmStatic
    fun applyWindowFlags(activity: Activity, useWhiteFont: Boolean) =
        activity.setStatusBarTransparentAndFont(useWhiteFont)
}

/**
 * For example, mask 2 with ignoreNavigation true still passes false, while mask 0 passes the given
 * value.
 */
object ActivityUtils {
    /**
     * Called the way Kotlin's default-argument bridge is: bit 2 of mask means ignoreNavigation was
     * left out and is false.
     */
    @JvmStatic
    fun updateActivityStyle(activity: Activity, useWhiteFont: Boolean, ignoreNavigation: Boolean, mask: Int, marker: Any?) =
        activity.setStatusBarTransparentAndFont(useWhiteFont, if (mask and 2 != 0) false else ignoreNavigation)
}

object UiUtils {
    @JvmStatic
    fun applyWindowStyle(activity: Activity, useWhiteFont: Boolean) =
        activity.setStatusBarTransparentAndFont(useWhiteFont)
}

object SystemBarUtils {
    /**
     * useWhiteFont is always false, so on M and later the status bar gets the light flag unless
     * night mode applies. The second argument goes in as ignoreNavigation.
     */
    @JvmStatic
    fun setupSystemBars(activity: Activity, lightNavigationBar: Boolean) =
        activity.setStatusBarTransparentAndFont(false, lightNavigationBar)

    /**
     * On API 28 and below the colour has no effect, since setNavigationBarTransparent applies an
     * explicit colour only above 28.
     */
    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int) = activity.setNavigationBarTransparent(color)
}
