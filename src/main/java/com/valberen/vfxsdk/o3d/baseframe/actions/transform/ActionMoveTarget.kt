/*
 * Moves a transform in a straight line from where it is at activation toward a target, optionally
 * stopping a set distance short. setTarget must be called before activation, because onActive
 * reads the stored target and stop distance to fix the end point. Each tick then eases every axis
 * separately between the start and the end.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions.transform

import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

class ActionMoveTarget : ActionTransform() {
    private var mEasing: ((Float, Float, Float) -> Float)? = null
    private var mStopDis = 0f
    private val mTargetPos = Vector3()
    private val mStartPos = Vector3()
    private val mCurrentPos = Vector3()
    private val mSetTargetPos = Vector3()


    override fun onActive() {
        if (mEasing == null) {
            mEasing = Easing.getEasing(Easing.EaseType.linear)
        }

        transform.getPosition(mStartPos)

        // The end point is the target plus the unit vector from target toward start, scaled by
        // mStopDis. For example, start (10,0,0), target (0,0,0) and stop distance 2 give an end of
        // (2,0,0).
        val target2pos = Vector3()
        Vector3.minus(target2pos, mStartPos, mSetTargetPos)
        target2pos.setNormalize()
        Vector3.times(target2pos, target2pos, mStopDis)
        Vector3.plus(mTargetPos, mSetTargetPos, target2pos)
    }

    override fun onDeActive(isForced: Boolean) {
    }

    override fun onTick(): Boolean {
        val progress = getProgress()
        // mEasing is non-null here because onActive sets linear easing when none was chosen.
        mCurrentPos.x = mEasing!!.invoke(mStartPos.x, mTargetPos.x, progress)
        mCurrentPos.y = mEasing!!.invoke(mStartPos.y, mTargetPos.y, progress)
        mCurrentPos.z = mEasing!!.invoke(mStartPos.z, mTargetPos.z, progress)
        transform.setPosition(mCurrentPos)
        return progress >= 1f
    }

    /**
     * 设置缓动效果
     */
    fun setEasingType(easing: Easing.EaseType) {
        this.mEasing = Easing.getEasing(easing)
    }

    /**
     * @param target   目标位置
     * @param mStopDis   结束时, 与 target 的距离
     */
    fun setTarget(target: Vector3, mStopDis: Float = 0f) {
        Vector3.fromVector3(mSetTargetPos, target)
        this.mStopDis = mStopDis
    }
}
