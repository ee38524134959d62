/*
 * Collects slide and scroll input between frames. Slide offsets and scroll amounts arrive through
 * the ISlideScrollListener callbacks and add up until update(), which publishes what arrived since
 * the previous update as slideDeltaX/Y and scroll. isSliding holds from a slide's start to its
 * end; isScrolling is true when scroll input arrived since the previous update. endGesture drops
 * everything.
 */
package com.valberen.vfxsdk.o3d.baseframe.input;

public class SlideScrollGesture implements ISlideScrollListener {
    private boolean mSliding;
    private float mPendingSlideX;
    private float mPendingSlideY;
    private float mSlideDeltaX;
    private float mSlideDeltaY;

    private boolean mPendingScrolling;
    private float mPendingScroll;
    private boolean mScrolling;
    private float mScroll;

    @Override
    public void onSlideStart(int id, float x, float y) {
        mSliding = true;
        mPendingSlideX = 0f;
        mPendingSlideY = 0f;
    }

    @Override
    public void onSlide(int id, float x, float y, float xOffset, float yOffset) {
        mPendingSlideX += xOffset;
        mPendingSlideY += yOffset;
    }

    @Override
    public void onSlideEnd(int id, float x, float y) {
        mSliding = false;
    }

    @Override
    public void onScroll(float yOffset) {
        mPendingScrolling = true;
        mPendingScroll += yOffset;
    }

    /**
     * Called once per frame by the consumer before it reads the values.
     */
    public void update() {
        mSlideDeltaX = mPendingSlideX;
        mSlideDeltaY = mPendingSlideY;
        mPendingSlideX = 0f;
        mPendingSlideY = 0f;
        mScrolling = mPendingScrolling;
        mScroll = mPendingScroll;
        mPendingScrolling = false;
        mPendingScroll = 0f;
    }

    public void endGesture() {
        mSliding = false;
        mScrolling = false;
        mPendingScrolling = false;
        mPendingSlideX = 0f;
        mPendingSlideY = 0f;
        mSlideDeltaX = 0f;
        mSlideDeltaY = 0f;
        mPendingScroll = 0f;
        mScroll = 0f;
    }

    public boolean isSliding() {
        return mSliding;
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public float getSlideDeltaX() {
        return mSlideDeltaX;
    }

    public float getSlideDeltaY() {
        return mSlideDeltaY;
    }

    public float getScroll() {
        return mScroll;
    }
}
