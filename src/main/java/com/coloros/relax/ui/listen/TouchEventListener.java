/*
 * Callback that ListenConstraintLayout asks first for each touch; returning true consumes the
 * event.
 */
package com.coloros.relax.ui.listen;

import android.view.MotionEvent;

public interface TouchEventListener {
    boolean handleTouchEvent(MotionEvent motionEvent);
}
