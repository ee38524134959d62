/*
 * Eases scroll and slide values toward what the attached SlideScrollGesture reports on each tick,
 * and lets them fall back toward zero when no gesture is set or it is idle. setGesture ends any
 * previous gesture before swapping it, and deactivation or clearing also ends it.
 */
package com.valberen.vfxsdk.o3d.baseframe.input

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import kotlin.math.abs

class SmoothSlideScroll(gesture: SlideScrollGesture? = null) : Action() {
    private var mGesture: SlideScrollGesture? = gesture
    private val mCurrentSlide = Vector2(0F, 0F)
    private val mTargetSlide = Vector2(0F, 0F)
    private var mCurrentScroll = 0F
    private var mTargetScroll = 0F

    var enableScroll = true
    private var mDampValue = 7.2F

    val scroll: Float
        get() = mCurrentScroll

    val slideX: Float
        get() = mCurrentSlide.x

    val slideY: Float
        get() = mCurrentSlide.y

    /**
     * True once scroll is within 0.001 of zero and the slide vector's length2() is at most 1.
     */
    val isStop: Boolean
        get() = (abs(mCurrentScroll) <= 0.001F && mCurrentSlide.length2() <= 1F)

    fun setGesture(gesture: SlideScrollGesture?) {
        mGesture?.endGesture()
        mGesture = gesture
    }

    override fun onActive() {
        mCurrentScroll = 0F
        mCurrentSlide.set(0F, 0F)
    }

    override fun onClear() {
        setGesture(null)
    }

    override fun onDeActive(forced: Boolean) {
        mGesture?.endGesture()
    }

    override fun onTick(): Boolean {
        val deltaTime = getDeltaTime()
        mTargetScroll = 0F
        mTargetSlide.x = 0F
        mTargetSlide.y = 0F
        mGesture?.let {
            it.update()
            if (it.isScrolling)
                mTargetScroll = it.scroll
            if (it.isSliding){
                mTargetSlide.x = it.slideDeltaX
                mTargetSlide.y = it.slideDeltaY
            }
        }
        // The blend factor grows with frame time; a delta of 0.1 gives 0.72, so longer frames move
        // further toward the target.
        val dump = mDampValue * deltaTime
        // When scrolling is disabled the value snaps to zero instead of easing.
        mCurrentScroll = if (enableScroll)
            Math.lerp(mCurrentScroll, mTargetScroll, dump)
            else 0F
        Vector2.lerp(mCurrentSlide, mCurrentSlide, mTargetSlide, dump)
        return false
    }
}
