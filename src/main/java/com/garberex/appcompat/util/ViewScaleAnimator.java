/*
 * Builds scale animations that share one ease curve. Press shrinks from 1 to 0.9 in 200 ms.
 * Release grows from a given scale back to 1 in 340 ms.
 */
package com.garberex.appcompat.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.garberex.appcompat.widget.floatingbutton.ViewScaleAnimation;

public class ViewScaleAnimator {
    private static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public static ValueAnimator createValueAnimator() {
        // Only produces the float values from 1.0 to 0.9; the caller must add a listener that
        // applies them and then start the animator.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.90f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(INTERPOLATOR);
        return valueAnimator;
    }

    /**
     * @param view 缩放的view
     * @return press动画，缩小到90%
     */
    public static ViewScaleAnimation createPressAnimation(View view) {
        if (null == view) {
            throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
        }

        // The last two arguments are half the view's current width and height, which are 0 before
        // layout.
        ViewScaleAnimation scaleAnim = new ViewScaleAnimation(1f, 0.9f, view.getWidth() / 2f, view.getHeight() / 2f);
        scaleAnim.setDuration(200);
        // fillAfter keeps the final scale once the animation ends.
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(INTERPOLATOR);
        scaleAnim.setTargetView(view);
        return scaleAnim;
    }

    /**
     * @param view 缩放的view
     * @param fromXY 初始尺寸
     * @return release动画，放大到100%
     */
    public static ViewScaleAnimation createReleaseAnimation(View view, float fromXY) {
        if (null == view) {
            throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
        }
        // Starting from fromXY instead of 0.9 lets the release begin at any current scale.
        ViewScaleAnimation scaleAnim = new ViewScaleAnimation(fromXY, 1f, view.getWidth() / 2f, view.getHeight() / 2f);
        scaleAnim.setDuration(340);
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(INTERPOLATOR);
        scaleAnim.setTargetView(view);
        return scaleAnim;
    }
}
