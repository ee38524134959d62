/*
 * Hook that may consume a touch before BreatheConstraintLayout dispatches it.
 */
package com.coloros.relax.ui.game;

import android.view.MotionEvent;

public interface TouchEventListener {
    boolean interceptTouch(MotionEvent motionEvent);
}
