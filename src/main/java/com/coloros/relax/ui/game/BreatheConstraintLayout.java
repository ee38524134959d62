/*
 * A ConstraintLayout that lets an outside listener take touch events before any child sees them.
 * When the listener's interceptTouch returns true, the event counts as handled and is not
 * dispatched further. With no listener, or with a false result, normal dispatch runs.
 */
package com.coloros.relax.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class BreatheConstraintLayout extends ConstraintLayout {

    private TouchEventListener touchListener;

    public BreatheConstraintLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public BreatheConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        TouchEventListener touchEventListener = this.touchListener;
        if (touchEventListener == null || !touchEventListener.interceptTouch(motionEvent)) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return true;
    }

    public final TouchEventListener getMDispatchTouchEventListener() {
        return this.touchListener;
    }

    public final void setMDispatchTouchEventListener(TouchEventListener touchEventListener) {
        this.touchListener = touchEventListener;
    }
}
