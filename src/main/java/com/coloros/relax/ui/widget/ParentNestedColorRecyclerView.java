/*
 * RecyclerView that, when nested, claims a drag only if the gesture runs mainly along its
 * configured axis. On down or up it records the start point and clears the cached decision. On
 * each move, shouldIntercept compares the travel on both axes once it passes the touch slop, and
 * caches the verdict for the rest of the gesture. Orientation (1 vertical, 0 horizontal) and ratio
 * tune which axis wins.
 */
package com.coloros.relax.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.COUIRecyclerView;

public final class ParentNestedColorRecyclerView extends COUIRecyclerView {
    private float downX;
    private float downY;
    /**
     * Null until a move passes the touch slop, then fixed for the rest of the gesture.
     */
    private Boolean interceptDecision;
    private int orientation; // 1 for vertical, 0 for horizontal
    private float ratio;
    private final int touchSlop;

    public ParentNestedColorRecyclerView(Context context) {
        this(context, null);
    }

    public ParentNestedColorRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentNestedColorRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.orientation = 1;
        this.ratio = 1.0F;
    }

    private final boolean shouldIntercept(MotionEvent event) {
        Boolean decision = this.interceptDecision;
        if (decision != null) {
            return decision.booleanValue();
        }
        float absDX = Math.abs(event.getX() - this.downX);
        float absDY = Math.abs(event.getY() - this.downY);
        // Below the slop on both axes nothing is cached, so later moves are judged again.
        if (absDX < (float) this.touchSlop && absDY < (float) this.touchSlop) {
            return false;
        }
        boolean result;
        if (this.orientation == 1) {
            // The ratio weights travel along this view's own axis. With ratio 1, dy 30 and dx 20
            // gives 30 > 20, so it intercepts; with ratio 0.5, 15 < 20, so it doesn't.
            result = absDY * this.ratio > absDX;
        } else {
            result = absDX * this.ratio > absDY;
        }
        this.interceptDecision = result;
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        switch (ev.getActionMasked()) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Super still sees them so its touch state
            // stays current, but this view never intercepts on them.
            case 0:
            case 1:
                super.onInterceptTouchEvent(ev);
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.interceptDecision = (Boolean) null;
                intercept = false;
                break;
            // ACTION_MOVE: even after a yes, the final answer is super's own result.
            case 2:
                if (this.shouldIntercept(ev)) {
                    intercept = super.onInterceptTouchEvent(ev);
                } else {
                    intercept = false;
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    public final void setOrientation(int orientation) throws Throwable {
        boolean valid = orientation == 1 || orientation == 0;
        if (!valid) {
            String message = "Illegal value orientation " + orientation;
            throw (Throwable) (new IllegalArgumentException(message.toString()));
        } else {
            this.orientation = orientation;
        }
    }

    public final void setRatio(float ratio) {
        // Zero or negative ratios are refused, since the weighted travel could then never beat the
        // other axis.
        boolean valid = ratio > 0.0F;
        if (!valid) {
            String message = "Illegal value ratio " + ratio;
            throw new IllegalArgumentException(message.toString());
        } else {
            this.ratio = ratio;
        }
    }
}
