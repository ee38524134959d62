/*
 * Rotates a transform from its rotation at activation to a target quaternion by spherical
 * interpolation. The easing is applied to progress first, and the eased value is used as the
 * interpolation weight.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions.transform

import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion

class ActionRotateTarget : ActionTransform() {
    private var mEasing: ((Float, Float, Float) -> Float)? = null

    private val mStartRotation = Quaternion()
    private val mTargetRotation = Quaternion()
    private val mCurrentRotation = Quaternion()

    override fun onActive() {
        if (mEasing == null) { // 缓动效果
            mEasing = Easing.getEasing(Easing.EaseType.linear)
        }
        transform.getRotation(mStartRotation)
    }

    override fun onDeActive(isForced: Boolean) {
    }

    override fun onTick(): Boolean {
        val progress = getProgress()
        // Easing maps progress to a weight between 0 and 1. The action ends when this eased weight
        // reaches 1, not when raw progress does.
        val t = mEasing!!(0f, 1f, progress)

        // slerp of two quaternion
        Quaternion.slerp(mCurrentRotation, mStartRotation, mTargetRotation, t)
        transform.setRotation(mCurrentRotation)
        return t >= 1f
    }

    fun setTargetRotation(targetRotation: Quaternion) {
        Quaternion.fromQuaternion(mTargetRotation, targetRotation)
    }

    /**
     * 设置缓动效果
     */
    fun setEasingType(easing: Easing.EaseType) {
        this.mEasing = Easing.getEasing(easing)
    }


}
