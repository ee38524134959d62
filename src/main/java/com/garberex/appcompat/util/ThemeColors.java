/*
 * Resolves a color attribute against the context's theme, returning defaultColor when the theme
 * does not define it.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeColors {

    public static int getThemeColor(Context context, int attrId, int defaultColor) {
        int[] colorAttrs = {attrId};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(colorAttrs);

        int color = typedArray.getColor(0, defaultColor);
        typedArray.recycle();
        return color;
    }
}
