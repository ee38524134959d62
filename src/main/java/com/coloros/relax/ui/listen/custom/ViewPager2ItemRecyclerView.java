/*
 * A RecyclerView placed inside a horizontally paging parent, which decides for each gesture
 * whether the parent may take the touch. On a down event it stops the parent from intercepting. On
 * a move, a mostly horizontal drag past the paging slop releases the parent, while a vertical drag
 * past the slop keeps the parent blocked and marks the gesture as vertical. All other actions go
 * straight to the normal dispatch.
 */
package com.coloros.relax.ui.listen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.COUIRecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPager2ItemRecyclerView extends COUIRecyclerView {
    private float initialTouchX;
    private float initialTouchY;
    private float lastTouchX;
    private float lastTouchY;
    private int activePointerId;
    private int touchSlop;
    private boolean isVerticalScrolling;

    public ViewPager2ItemRecyclerView(Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ViewPager2ItemRecyclerView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0.
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


    public ViewPager2ItemRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");

        ViewConfiguration vc = ViewConfiguration.get(context);
        Intrinsics.checkExpressionValueIsNotNull(vc, "configuration");
        // The paging slop, in pixels scaled for the display, is how far a finger must travel
        // before either direction is claimed.
        touchSlop = vc.getScaledPagingTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                initialTouchX = ev.getX();
                lastTouchX = initialTouchX;
                initialTouchY = ev.getY();
                lastTouchY = initialTouchY;
                // Every gesture starts with the parent blocked, so small movements stay with this
                // list.
                getParent().requestDisallowInterceptTouchEvent(true);
                isVerticalScrolling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // A negative index means the tracked pointer is not in this event. The event is
                // then dispatched without any decision being made.
                if (pointerIndex < 0) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                // dx is measured from the last adjusted x, while dy is measured from the start of
                // the gesture.
                float dx = x - lastTouchX;
                float dy = y - initialTouchY;
                float xDiff = Math.abs(dx);
                float yDiff = Math.abs(dy);
                float scaleX = 0.5f;
                // 横向滑动超过阈值时交给父容器处理
                if (xDiff > touchSlop && xDiff * scaleX > yDiff) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    lastTouchY = y;
                    // Moves the x reference to one slop away from the start. For example, a start
                    // of 100 with slop 16, moving right, gives 116.
                    lastTouchX = dx > 0 ? initialTouchX + touchSlop : initialTouchX - touchSlop;
                    if (!isVerticalScrolling) {
                        // If no vertical scroll has happened yet, the event is not dispatched to
                        // this list, which leaves the horizontal drag to the parent.
                        return false;
                    }
                    // Once the gesture has scrolled vertically, the parent is blocked again and
                    // the list keeps the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (yDiff > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isVerticalScrolling = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
