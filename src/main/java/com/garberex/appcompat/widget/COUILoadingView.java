/*
 * Spinning loading indicator on the platform ProgressBar, always set indeterminate; the shorter
 * constructors chain down with progressBarStyle as default.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinning loading indicator of the UI library.
 */
public class COUILoadingView extends ProgressBar {

    public COUILoadingView(Context context) {
        this(context, null);
    }

    public COUILoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public COUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
