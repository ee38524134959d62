package com.calvofen.support.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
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

    /**
     * Told the place of each tap on the picker, in its own coordinates.
     */
    public interface OnClickEventXListener {
        void onClickEvent(float x, float y);
    }

    private OnClickEventXListener clickEventXListener;
    private float downX;
    private float downY;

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

    public void setOnClickEventXListener(OnClickEventXListener listener) {
        clickEventXListener = listener;
    }

    /**
     * Colour of the values around the picked one. The platform picker draws every value in the
     * focus colour, so this one is not drawn.
     */
    public void setPickerNormalColor(int color) {
    }

    /**
     * Colour of the picked value.
     */
    public void setPickerFocusColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    /**
     * Ready once laid out, when its values sit at their places.
     */
    public boolean isReady() {
        return isLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickEventXListener != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                clickEventXListener.onClickEvent(event.getX(), event.getY());
            }
        }
        return super.onTouchEvent(event);
    }
}
