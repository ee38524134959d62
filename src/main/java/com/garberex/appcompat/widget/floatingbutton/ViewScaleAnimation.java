package com.garberex.appcompat.widget.floatingbutton;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Scales a view evenly in both directions about a pivot; setTargetView starts it on that view.
 */
public class ViewScaleAnimation extends ScaleAnimation {

    public ViewScaleAnimation(float fromXY, float toXY, float pivotX, float pivotY) {
        super(fromXY, toXY, fromXY, toXY, pivotX, pivotY);
    }

    public void setTargetView(View view) {
        view.startAnimation(this);
    }
}
