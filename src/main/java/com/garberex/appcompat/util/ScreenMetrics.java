/*
 * Estimates, in pixels, how much vertical space a window has for content. getUsableHeight unwraps
 * the context to an Activity. In multi-window mode it uses the window's visible frame. Otherwise
 * it takes the real display height minus the status bar and, in some layouts, the navigation bar.
 * Finally it subtracts a bottom margin that applies only to wide or landscape configurations.
 */
package com.garberex.appcompat.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import coui.appcompat.res.R;

public class ScreenMetrics {

    public static int getUsableHeight(
            Context context, Configuration configuration) {
        Activity activity = findActivity(context);
        // A missing configuration is replaced by the context's current one, so the margin and
        // navigation bar rules always have one to test.
        if (configuration == null) {
            configuration = context.getResources().getConfiguration();
        }
        int height = 0;
        if (activity != null) {
            height = getVisibleHeight(activity, configuration);
        } else {
            height = getContentHeight(context, configuration);
        }
        // Example: a content height of 2180 px with a 48 px bottom margin gives 2132.
        return height - getBottomMargin(context, configuration);
    }

    public static Activity findActivity(Context ctx) {
        // Follows base contexts until it reaches an Activity; a context that is not a
        // ContextWrapper, or null, ends the search with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper)ctx).getBaseContext();
        }
        return null;
    }

    public static int getVisibleHeight(Activity activity, Configuration cfg) {
        int h = 0;
        int visibleHeight = 0;

        // The visible frame is used only in multi-window mode; a missing frame or one of zero
        // height falls back to the content height.
        if (isInMultiWindow(activity)) {
            Rect visibleFrame = getVisibleFrame(activity);
            if (visibleFrame != null) {
                visibleHeight = visibleFrame.bottom - visibleFrame.top;
                h = visibleHeight;
            }
        }

        if (h == 0) {
            h = getContentHeight(activity, cfg);
        }
        return h;
    }

    public static boolean isInMultiWindow(Activity activity) {
        // The SDK check guards isInMultiWindowMode, which only exists from Android N.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity != null && activity.isInMultiWindowMode();
    }

    public static Rect getVisibleFrame(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            Rect visibleFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            return visibleFrame;
        }
        return null;
    }

    public static boolean isPortrait(Configuration cfg) {
        return cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getContentHeight(Context context, Configuration cfg) {
        if (context != null) {
            if (cfg == null) {
                cfg = context.getResources().getConfiguration();
            }
            int h =
                    getScreenHeight(context)
                            - getStatusBarHeight(context);
            int offHeight = 0;
            // Example: a real height of 2400, a status bar of 100 and a navigation bar of 120 give
            // 2180 in portrait. A phone under 480dp in landscape gives 2300, because the bar is
            // not subtracted there.
            if (TrackPlayingWrapper.isNavigationBarShown(context) &&
                    (cfg.smallestScreenWidthDp >= 480 || isPortrait(cfg))) {
                offHeight = TrackPlayingWrapper.getNavigationBarHeight(context);
            }
            return h - offHeight;
        }
        return 0;
    }

    public static int getBottomMargin(Context context, Configuration configuration) {
        int margin = 0;
        if (context != null && configuration != null) {
            int swdp = configuration.smallestScreenWidthDp;
            boolean isSmallLayout = (configuration.screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
            boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The margin applies when the smallest width is at least 480dp, or in landscape unless
            // the screen layout size is small.
            if (swdp >= 480 || (!isSmallLayout && isLandscape)) {
                // A context built from the given configuration resolves the dimension with that
                // configuration's qualifiers instead of the context's own.
                Context configurationContext = context.createConfigurationContext(configuration);
                margin = configurationContext.getResources().getDimensionPixelOffset(
                        R.dimen.coui_bottom_sheet_margin_bottom_if_need);
            }
        }
        return margin;
    }

    public static Point getRealSize(Context context) {
        // Stays (0, 0) when the context, window manager or display is missing, which makes
        // getScreenHeight return 0.
        Point realSize = new Point();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getRealSize(realSize);
                }
            }
        }
        return realSize;
    }

    public static int getScreenHeight(Context context) {
        Point realSize = getRealSize(context);
        return realSize.y;
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the framework status bar dimension by name; an id of 0 means it was not found,
        // so the height is 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = 0;
        if (id > 0) {
            statusHeight = ctx.getResources().getDimensionPixelSize(id);
        }
        return statusHeight;
    }

    public static boolean isContextPortrait(Context context) {
        final Configuration cfg = context.getResources().getConfiguration();
        return ScreenMetrics.isPortrait(cfg);
    }
}
