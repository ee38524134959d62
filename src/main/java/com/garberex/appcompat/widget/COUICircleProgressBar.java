/*
 * Progress bar fixed to determinate mode with a maximum of 100, drawn with the library's circle
 * progress drawable.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garberex.appcompat.R;

/**
 * Determinate progress (0 to 100) drawn as a ring that fills clockwise.
 */
public class COUICircleProgressBar extends ProgressBar {

    public COUICircleProgressBar(Context context) {
        this(context, null);
    }

    public COUICircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        // With max 100, setProgress takes a percentage: 40 fills 40% of the ring.
        setMax(100);
        setProgressDrawable(context.getDrawable(R.drawable.coui_circle_progress));
    }
}
