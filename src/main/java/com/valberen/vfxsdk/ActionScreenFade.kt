/*
 * Fades the screen through the View's vignette. Activation turns the vignette on with mid point 1
 * and the start feather. Each tick eases the feather from start to target by the action's
 * progress, and deactivation turns the vignette off. It matches ActionCameraFade except that the
 * feather moves instead of the mid point. setView is required first, since isRunnable rejects a
 * null view and the hooks use it unchecked.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.filament.View

class ActionScreenFade : Action() {

    private var mView: View? = null

    private var mEasing: (Float, Float, Float) -> Float =
        Easing.getEasing(Easing.EaseType.linear)

    private var mStartValue = 0f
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
            // The mid point stays at 1 for the whole run; only the feather moves.
            option.midPoint = 1.0f
            option.feather = mStartValue
            option.enabled = true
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
            option.feather = value
            vignetteOptions = option
        }
        // The run is done at progress 1; the vignette is turned off only by onDeActive, not by
        // this return.
        return progress >= 1f
    }

    fun setEasingType(type: Easing.EaseType) {
        mEasing = Easing.getEasing(type)
    }

    fun setView(view: View?) {
        mView = view
    }

    fun setIsFadeIn(isFadeIn: Boolean) {
        // Fade-in runs the feather from 0 to 1 and fade-out from 1 to 0, replacing the default
        // range of 0 to 0.8.
        if (isFadeIn) {
            mStartValue = 0f
            mTargetValue = 1.0f
        } else {
            mStartValue = 1.0f
            mTargetValue = 0f
        }
    }
}
