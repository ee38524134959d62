/*
 * Drives a fade on a View's vignette. Activation turns the vignette on with feather 1 and the
 * start mid point. Each tick eases the mid point from start to target by the action's progress,
 * and deactivation turns the vignette off. setView must be called before the action runs, because
 * isRunnable refuses a null view and the hooks use it without checks.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.filament.View

class ActionCameraFade : Action() {

    private var mView: View? = null

    private var mEasing: (Float, Float, Float) -> Float =
        Easing.getEasing(Easing.EaseType.linear)

    private var mStartValue = 0f
    /**
     * The default target of 0.8 holds only until setIsFadeIn overwrites both ends with 0 and 1.
     */
    private var mTargetValue = 0.8f

    override fun isRunnable(): Boolean {
        if (mView == null) {
            return false
        }

        return super.isRunnable()
    }

    override fun onActive() {
        mView!!.apply {
            val option = vignetteOptions
            option.midPoint = mStartValue
            option.feather = 1f
            option.enabled = true
            // The options are read, changed and assigned back, so the changes take effect only
            // through this assignment.
            vignetteOptions = option
        }
    }

    override fun onClear() {
        mView = null
    }

    override fun onDeActive(force: Boolean) {
        mView!!.apply {
            val option = vignetteOptions
            option.enabled = false
            vignetteOptions = option
        }
    }

    override fun onTick(): Boolean {
        val progress = progress
        val value = mEasing.invoke(mStartValue, mTargetValue, progress)

        mView!!.apply {
            val option = vignetteOptions
            option.midPoint = value
            vignetteOptions = option
        }
        // The action finishes once progress reaches 1, which leaves the mid point at the target.
        return progress >= 1f
    }

    fun setEasingType(type: Easing.EaseType) {
        mEasing = Easing.getEasing(type)
    }

    fun setView(view: View?) {
        mView = view
    }

    fun setIsFadeIn(isFadeIn: Boolean) {
        if (isFadeIn) {
            mStartValue = 0f
            mTargetValue = 1.0f
        } else {
            mStartValue = 1.0f
            mTargetValue = 0f
        }
    }
}
