/*
 * Contract for a gesture handler that takes Android view touch events and can be reset.
 */
package com.valberen.vfxsdk.o3d.baseframe.input;

import android.view.MotionEvent;
import android.view.View;

// 1 触摸操作接口
public interface ITouchGesture {
    void resetGesture();
    void onTouchEvent(View view, MotionEvent event);
}
