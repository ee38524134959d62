package com.garberex.appcompat.widget.seekbar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch and colour helpers of the section seek bar.
 */
class SeekBarUtils {
    /**
     * Alpha kept by the progress and thumb colours while the bar is disabled.
     */
    static final float ALPHA_FACTOR = 0.5f;

    private SeekBarUtils() {
    }

    /**
     * True when the touch falls on the bar's track area, where the thumb runs: inside the view's
     * height and between its horizontal paddings.
     */
    static boolean isTouchOnThumb(MotionEvent event, View seekBar) {
        float x = event.getX();
        float y = event.getY();
        return x >= seekBar.getPaddingLeft() && x <= seekBar.getWidth() - seekBar.getPaddingRight()
                && y >= 0 && y <= seekBar.getHeight();
    }

    /**
     * The list's colour for the view's current state; 0 without a list.
     */
    static int resolveColor(View view, ColorStateList colors) {
        if (colors == null) {
            return 0;
        }
        return colors.getColorForState(view.getDrawableState(), colors.getDefaultColor());
    }

    /**
     * As resolveColor, with the alpha scaled by the factor while the view is disabled.
     */
    static int resolveColor(View view, ColorStateList colors, float alphaFactor) {
        int color = resolveColor(view, colors);
        if (view.isEnabled()) {
            return color;
        }
        return Color.argb((int) (Color.alpha(color) * alphaFactor), Color.red(color), Color.green(color), Color.blue(color));
    }
}
