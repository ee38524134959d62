/*
 * Converts numeric colour values to Android colour ints through one shared helper instance.
 * withAlpha replaces the alpha byte of a packed ARGB colour with a fraction scaled to 0..255.
 * hexToColor formats a number as "#RRGGBB" or "#AARRGGBB" by zero-padding its hex digits, then
 * parses that string.
 */
package com.coloros.map.cityvoice;

import android.graphics.Color;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class ColorUtils {

    public static final ColorHelper helper = new ColorHelper(null);


    public static final class ColorHelper {
        private ColorHelper() {
        }

        public ColorHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final int withAlpha(float alpha, int color) {
            // Alpha 0.5 gives 127, so the result is 0x7F000000 plus the low 24 bits of color; 1.2
            // gives 306, clamped to 255. The two parts never overlap, so the addition acts as a
            // bitwise OR.
            return (RangesKt.coerceAtMost(255, RangesKt.coerceAtLeast(0, (int) (alpha * 255))) << 24) + (color & 0x00FFFFFF);
        }

        public final int hexToColor(long color) {
            StringBuilder builder = new StringBuilder("#");

            StringBuilder digitalStringBuilder;
            // The long is cut to 32 bits, and toHexString drops leading zeros: 0xFF00 becomes
            // "ff00".
            String colorString = Integer.toHexString((int) color);
            // 不足六位时在前面补 0
            switch (colorString.length()) {
                case 7:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append('0');
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
                case 5:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append('0');
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
                case 4:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append("00");
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
                case 3:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append("000");
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
                case 2:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append("0000");
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
                case 1:
                    digitalStringBuilder = new StringBuilder();
                    digitalStringBuilder.append("00000");
                    colorString = digitalStringBuilder.append(colorString).toString();
                    break;
            }

            String result = builder.append(colorString).toString();
            // parseColor treats a six-digit string as fully opaque.
            return Color.parseColor(result);
        }
    }


}
