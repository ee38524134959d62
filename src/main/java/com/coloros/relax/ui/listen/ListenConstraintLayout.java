/*
 * A ConstraintLayout that lets one optional listener intercept every touch event before normal
 * dispatch. When the listener returns true, the event counts as handled and never reaches the
 * layout's children. With no listener, or a false result, dispatch proceeds as in
 * ConstraintLayout.
 */
package com.coloros.relax.ui.listen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ListenConstraintLayout extends ConstraintLayout {
    private TouchEventListener mDispatchTouchEventListener;

    public ListenConstraintLayout(Context context) {
        // No attribute set, as when the layout is built from code.
        this(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public ListenConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean handleTouchEvent;
        TouchEventListener touchEventListener = this.mDispatchTouchEventListener;
        if (touchEventListener != null) {
            // Sees each event of a gesture, including ones a child would otherwise handle.
            handleTouchEvent = touchEventListener.handleTouchEvent(motionEvent);
        } else {
            handleTouchEvent = false;
        }
        if (handleTouchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public final TouchEventListener getMDispatchTouchEventListener() {
        return this.mDispatchTouchEventListener;
    }

    /**
     * Passing null removes the listener and restores plain dispatch.
     */
    public final void setMDispatchTouchEventListener(TouchEventListener touchEventListener) {
        this.mDispatchTouchEventListener = touchEventListener;
    }
}
