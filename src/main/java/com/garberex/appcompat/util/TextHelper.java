/*
 * Snaps font sizes to a fixed set of scale steps, and switches text between a regular and a medium
 * or fake-bold weight. applyScaledTextSize reads a TextView's pixel size and the configuration's
 * font scale, lets roundFontSize pick a capped size, and writes it back in pixels.
 */
package com.garberex.appcompat.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextHelper {
    /**
     * Scale factors indexed by maxScaledSize - 1; maxScaledSize is capped at the array length of
     * 6.
     */
    public static final float[] SCALE_STEPS = new float[]{0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f};


    /**
     * 调整字体大小为缩放级别的整数倍
     * @param textSize 当前的字体尺寸
     * @param scale 缩放级别
     * @param maxScaledSize 缩放最大级别
     * @return 调整后的字体尺寸
     */
    public static float roundFontSize(float textSize, float scale, int maxScaledSize) {
        if (maxScaledSize < 2) {
            return textSize;
        }
        maxScaledSize = maxScaledSize > SCALE_STEPS.length ? SCALE_STEPS.length : maxScaledSize;
        // Dividing by the scale recovers the unscaled size, which is rounded to a whole value
        // before a step is applied.
        float f8 = textSize / scale;
        float roundSize = Math.round(f8);

        float newSize;
        switch (maxScaledSize) {
            case 2:
                // With two steps, a scale below 1.1 maps to 1.0 and any other scale to 1.1. With
                // three steps, 1.45 is the second threshold and 1.25 the top factor, so a scale of
                // 1.3 gives 1.1.
                if (scale < 1.1f) {
                    newSize = roundSize * 1.0f;
                } else {
                    newSize = roundSize * 1.1f;
                }
                break;
            case 3:
                if (scale < 1.1f) {
                    newSize = roundSize * 1.0f;
                } else if (scale < 1.45f) {
                    newSize = roundSize * 1.1f;
                } else {
                    newSize = roundSize * 1.25f;
                }
                break;
            default:
                // Example: size 33 at scale 1.5 with maxScaledSize 4 unscales to 22. The cap
                // SCALE_STEPS[3] is 1.25 and 1.5 exceeds it, so the result is 27.5. A scale at or
                // below the cap is applied as it is.
                int position = maxScaledSize - 1;
                if (scale > SCALE_STEPS[position]) {
                    newSize = roundSize * SCALE_STEPS[position];
                } else {
                    newSize = roundSize * scale;
                }
                break;
        }
        return newSize;
    }


    /**
     * set the paint to semi bold
     */
    public static void setPaintBold(Paint painter, boolean isBold) {
        if(painter != null) {
            // Below version code 12 the bold is faked; from 12 on, the medium typeface is used,
            // and false restores the default typeface.
            if (OsVersion.getVersionCode() < 12) {
                painter.setFakeBoldText(isBold);
            } else {
                //use the medium weight
                painter.setTypeface(isBold ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
            }
        }
    }


    public static void applyScaledTextSize(TextView view, int maxScaledSize) {
        float textSize = view.getTextSize();
        float fontScale = view.getResources().getConfiguration().fontScale;
        float newTextSize = roundFontSize(textSize, fontScale, maxScaledSize);
        // getTextSize returns pixels, so the new size is set in pixels too.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    public static void setTextViewBold(TextView textView, boolean isBold) {
        if (textView != null) {
            if (OsVersion.getVersionCode() < 12) {
                textView.getPaint().setFakeBoldText(isBold);
            } else {
                //use the medium weight
                textView.setTypeface(isBold ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
            }
        }
    }
}
