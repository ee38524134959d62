/*
 * Turns view touch events into slides and scrolls: one finger slides (offsets in pixels since the
 * previous move of the same finger); with two fingers down, the change of the distance between
 * them is reported as scroll. When the sliding finger lifts while another stays down, the slide
 * continues with the remaining finger.
 */
package com.valberen.vfxsdk.o3d.baseframe.input;

import android.view.MotionEvent;
import android.view.View;

public class TouchSlideScrollGesture extends SlideScrollGesture implements ITouchGesture {
    /**
     * Marks that no finger is sliding, so ACTION_MOVE skips the pointer lookup and ACTION_UP skips
     * onSlideEnd.
     */
    private static final int NONE = -1;

    private int mSlideId = NONE;
    private float mLastX;
    private float mLastY;
    /**
     * A negative span means there is no baseline yet. The first move after a second finger lands
     * therefore reports no scroll jump.
     */
    private float mLastSpan = -1f;

    @Override
    public void onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // ACTION_DOWN starts a new gesture with exactly one pointer, at index 0.
                mSlideId = event.getPointerId(0);
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                mLastSpan = -1f;
                onSlideStart(mSlideId, mLastX, mLastY);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (event.getPointerCount() >= 2) {
                    mLastSpan = span(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Scroll is the change in finger distance since the previous move. For example, a
                // span going from 100 to 130 reports +30, and 130 to 120 reports -10.
                if (event.getPointerCount() >= 2 && mLastSpan >= 0f) {
                    float span = span(event);
                    onScroll(span - mLastSpan);
                    mLastSpan = span;
                }
                int index = mSlideId == NONE ? -1 : event.findPointerIndex(mSlideId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    // The deltas are measured from this finger's previous position. For example, a
                    // last position of (10, 20) and a new one of (15, 18) slides by (5, -2).
                    onSlide(mSlideId, x, y, x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == mSlideId) {
                    // The lifting pointer is still in this event, so the other of indices 0 and 1
                    // takes over. Resetting mLastX and mLastY keeps the next delta from jumping.
                    int next = upIndex == 0 ? 1 : 0;
                    mSlideId = event.getPointerId(next);
                    mLastX = event.getX(next);
                    mLastY = event.getY(next);
                }
                // Scroll pauses until another finger goes down, even when two or more fingers
                // remain.
                mLastSpan = -1f;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mSlideId != NONE) {
                    int index = event.findPointerIndex(mSlideId);
                    // If the sliding pointer is missing from the event, the slide ends at its last
                    // known position.
                    float x = index >= 0 ? event.getX(index) : mLastX;
                    float y = index >= 0 ? event.getY(index) : mLastY;
                    onSlideEnd(mSlideId, x, y);
                }
                resetGesture();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void resetGesture() {
        mSlideId = NONE;
        mLastSpan = -1f;
    }

    @Override
    public void endGesture() {
        resetGesture();
        // Local tracking is cleared before the base class ends its own gesture state.
        super.endGesture();
    }

    private static float span(MotionEvent event) {
        // Only the pointers at indices 0 and 1 count, whichever finger is sliding.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
