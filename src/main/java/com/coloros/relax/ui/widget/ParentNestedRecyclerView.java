/*
 * Uses the same axis-based interception as the color variant. Past the touch slop, a drag is
 * claimed only when its travel along the set orientation, scaled by ratio, beats travel on the
 * other axis. The verdict is cached per gesture and reset on down or up. It differs on move
 * events: when shouldIntercept says yes, super.onInterceptTouchEvent still runs to update its
 * state, but its result is dropped and true is returned.
 */
package com.coloros.relax.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.COUIRecyclerView;

public final class ParentNestedRecyclerView extends COUIRecyclerView {

    private final int touchSlop;

    private int orientation; // 1 for vertical, 0 for horizontal

    private float ratio;

    private float downX;

    private float downY;

    /**
     * Null until the first move beyond the slop, then reused for the rest of the gesture.
     */
    private Boolean interceptDecision;

    public ParentNestedRecyclerView(Context context) {
        this(context, null);
    }

    public ParentNestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentNestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        } else {
            float DX = Math.abs(event.getX() - this.downX);
            float DY = Math.abs(event.getY() - this.downY);

            // For example, with a slop of 8, a move of dx 5 and dy 6 returns false without
            // caching, so the next move is judged anew.
            if (DX < (float) this.touchSlop && DY < (float) this.touchSlop) {
                return false;
            } else {
                boolean result;
                if (this.orientation == 1) {
                    // With orientation 1 the vertical travel is weighted: ratio 2, dy 15 and dx 25
                    // gives 30 > 25, so it intercepts.
                    result = DY * this.ratio > DX;
                } else {
                    result = DX * this.ratio > DY;
                }
                this.interceptDecision = result;
                return result;
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        switch (ev.getActionMasked()) {
            // Down (0) and up (1) pass through super to keep its touch tracking current. They
            // reset the start point and decision and never intercept.
            case 0:
            case 1:
                super.onInterceptTouchEvent(ev);
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.interceptDecision = (Boolean) null;
                intercept = false;
                break;
            case 2:
                if (this.shouldIntercept(ev)) {
                    // Super sees the move, but intercept keeps its initial true, so this view
                    // claims the gesture whatever super returns.
                    super.onInterceptTouchEvent(ev);
                } else {
                    intercept = false;
                }
                break;
            default:
                // Other actions, such as cancel, defer entirely to super.
                intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    /**
     * @param orientation 1 for vertical, 0 for horizontal.
     */
    public final void setOrientation(int orientation) {
        boolean valid = orientation == 1 || orientation == 0;
        if (!valid) {
            String message = "Illegal value orientation " + orientation;
            throw new IllegalArgumentException(message.toString());
        } else {
            this.orientation = orientation;
        }
    }

    /**
     * @param ratio Also is coefficient. The movement distance of the specified direction to the
     * movement distance of another direction.
     */
    public final void setRatio(float ratio) {
        // Rejects zero and negative ratios, since with them the weighted travel could never exceed
        // the other axis.
        boolean valid = ratio > 0.0F;
        if (!valid) {
            String message = "Illegal value ratio " + ratio;
            throw new IllegalArgumentException(message.toString());
        } else {
            this.ratio = ratio;
        }
    }


}
