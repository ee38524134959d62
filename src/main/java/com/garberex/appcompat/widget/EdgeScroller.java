/*
 * Declares a scroller contract for both axes: reading velocity, current and target positions and
 * whether scrolling has finished, starting flings and scrolls, advancing with computeScrollOffset,
 * aborting, setting final x and an interpolator, and reporting reached edges.
 */
package com.garberex.appcompat.widget;

import android.view.animation.Interpolator;

public interface EdgeScroller {

    float getVelocityX();

    float getVelocityY();

    boolean isScrollFinished();

    int getCurrentX();

    int getCurrentY();

    int getTargetY();

    int getTargetX();

    void notifyVerticalEdgeReached(int i, int i2, int i3);

    void notifyHorizontalEdgeReached(int i, int i2, int i3);

    boolean computeScrollOffset();

    void fling(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8);

    void setFinalX(int i);

    void abortAnimation();

    void startScroll(int i, int i2, int i3, int i4, int i5);

    void setInterpolator(Interpolator interpolator);
}
