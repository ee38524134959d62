/*
 * Button of the UI library, built on AppCompatButton. The shorter constructors chain to the
 * three-argument one with the platform buttonStyle attribute as default.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Filled, rounded button of the UI library.
 */
public class COUIButton extends AppCompatButton {

    public COUIButton(Context context) {
        this(context, null);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
