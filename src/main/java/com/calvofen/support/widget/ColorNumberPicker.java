package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scrolling number picker of the support library, on the platform NumberPicker; its change
 * listener is told the ColorNumberPicker itself.
 */
public class ColorNumberPicker extends NumberPicker {
    /**
     * Told each change of the picked value.
     */
    public interface OnValueChangeListener {
        void onValueChange(ColorNumberPicker picker, int oldVal, int newVal);
    }

    public ColorNumberPicker(Context context) {
        super(context);
    }

    public ColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
