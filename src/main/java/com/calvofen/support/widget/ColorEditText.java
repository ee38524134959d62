package com.calvofen.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field of the support library, on AppCompat's EditText.
 */
public class ColorEditText extends AppCompatEditText {

    public ColorEditText(Context context) {
        super(context);
    }

    public ColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the field the theme's primary text and hint colours.
     */
    public void initStyle() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{
                android.R.attr.textColorPrimary, android.R.attr.textColorHint});
        if (a.hasValue(0)) {
            setTextColor(a.getColorStateList(0));
        }
        if (a.hasValue(1)) {
            setHintTextColor(a.getColorStateList(1));
        }
        a.recycle();
    }
}
