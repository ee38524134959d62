/*
 * Builds ColorStateLists for two cases: enabled and disabled, or with selected and pressed added.
 * ColorStateList uses the first spec that matches. The disabled spec therefore comes first. The
 * empty spec matches any state, so it comes last and supplies the normal color.
 */
package com.garberex.appcompat.util;

import android.content.res.ColorStateList;

public class ColorStates {
    private static final int[] EMPTY_STATE = new int[0];

    public static ColorStateList createTwoStateColors(
            int normalColor, int disableColor) {
        int[][] myStateList = new int[2][];
        myStateList[0] = new int[] { -android.R.attr.state_enabled };
        myStateList[1] = EMPTY_STATE;
        int[] colorList = new int[2];
        colorList[0] = disableColor;
        colorList[1] = normalColor;
        return new ColorStateList(myStateList, colorList);
    }

    public static ColorStateList createFourStateColors(
            int normalColor, int disableColor,
            int selectedColor, int pressedColor) {
        int[][] myStateList = new int[4][];
        myStateList[0] = new int[] { -android.R.attr.state_enabled };
        // An enabled view that is both selected and pressed gets selectedColor, because this spec
        // is checked before the pressed one.
        myStateList[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
        myStateList[2] = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
        myStateList[3] = EMPTY_STATE;
        int[] colorList = new int[4];
        colorList[0] = disableColor;
        colorList[1] = selectedColor;
        colorList[2] = pressedColor;
        colorList[3] = normalColor;
        return new ColorStateList(myStateList, colorList);
    }
}
