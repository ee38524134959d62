/*
 * Derives a family of colours from one base colour; each shares its red, green and blue but has
 * its own alpha. loadAlphas reads four alpha levels from integer resources, setColor combines them
 * with the base colour, and the getters return the cached results. Call loadAlphas before
 * setColor. setColor skips the work when the colour is unchanged, so alphas loaded later take
 * effect only once a different colour is set.
 */
package com.coloros.relax.ui.listen.custom;

import android.content.res.Resources;
import android.graphics.Color;

import com.coloros.relax.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义颜色，把一些常见的颜色提前算好
 *
 */

public final class CustomizeColors {
    /**
     * The alphas are fractions from 0 to 1 and default to 1, so colours computed before loadAlphas
     * are fully opaque.
     */
    private float backgroundAlpha = 1f;
    private float primaryAlpha = 1f;
    private float progressRangeAlpha = 1f;
    private float progressAlpha = 1f;
    private int color = Color.BLACK;
    /**
     * Stays false until the first setColor, so the first call computes the colours even when the
     * colour equals the default Color.BLACK.
     */
    private boolean colorsComputed;
    private int primaryColor;
    private int backgroundColor;
    private int progressRangeColor;
    private int progressColor;
    private int alphaColor;
    private float alpha;

    public static final Companion Companion = new Companion(null);

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final void setColor(int color) {
        if (colorsComputed && color == this.color) {
            return;
        }

        colorsComputed = true;
        this.color = color;
        // Color.valueOf gives float components, which match the float overload of Color.argb used
        // below.
        Color colorObj = Color.valueOf(color);
        primaryColor = Color.argb(primaryAlpha,
                colorObj.red(), colorObj.green(), colorObj.blue());
        backgroundColor = Color.argb(backgroundAlpha,
                colorObj.red(), colorObj.green(), colorObj.blue());
        progressRangeColor = Color.argb(progressRangeAlpha,
                colorObj.red(), colorObj.green(), colorObj.blue());
        progressColor = Color.argb(progressAlpha,
                colorObj.red(), colorObj.green(), colorObj.blue());
        alphaColor = Color.argb(alpha,
                colorObj.red(), colorObj.green(), colorObj.blue());
    }

    public final void loadAlphas(Resources resources) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        // Resources hold alpha as an integer from 0 to 255. Dividing by 255f gives a fraction; for
        // example, 51 becomes 0.2.
        backgroundAlpha = resources.getInteger(R.integer.customize_alpha_background)/255f;
        primaryAlpha = resources.getInteger(R.integer.customize_alpha_primary)/255f;
        progressRangeAlpha = resources.getInteger(R.integer.customize_alpha_progress_range)/255f;
        progressAlpha = resources.getInteger(R.integer.customize_alpha_progress)/255f;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final int getProgressRangeColor() {
        return progressRangeColor;
    }

    public final int getProgressColor() {
        return progressColor;
    }

    public final int getAlphaColor() {
        return alphaColor;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
