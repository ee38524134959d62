/*
 * Moves a transform along a CatmullRoomPath once per tick, sampling the position, and optionally
 * the rotation, at the current progress after easing. setPath must run before the action ticks so
 * the path has nodes. onActive and onDeActive do nothing, so all the work happens in onTick.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions.transform

import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.math.path.CatmullRoomPath

/**
 * CatmullRoomPath 逐帧设置
 *
 */
class ActionCatmullRoomPath : ActionTransform() {
    private var mApplyRotation = false
    private val mPath = CatmullRoomPath()
    private var mEasing = Easing.getEasing(Easing.EaseType.linear)

    private val mCurrentPos = Vector3()
    private val mCurrentRotation = Quaternion()


    override fun onActive() {
    }

    override fun onDeActive(isForced: Boolean) {
    }

    override fun onTick(): Boolean {
        val progress = mEasing(0f, 1f, getProgress())

        // Position and rotation are written into member objects that are reused every frame, not
        // newly allocated.
        mPath.getPointOnPath(mCurrentPos, progress)
        transform.setPosition(mCurrentPos)

        if (mApplyRotation) {
            mPath.getRotationOnPath(mCurrentRotation, progress)
            transform.setRotation(mCurrentRotation)
        }

        // The action completes only when progress is exactly 1f; any other value keeps it ticking.
        return progress == 1f
    }

    fun setApplyRotation(mApplyRotation: Boolean) {
        this.mApplyRotation = mApplyRotation
    }

    fun setEasingType(easing: Easing.EaseType) {
        this.mEasing = Easing.getEasing(easing)
    }

    /**
     * @param positions 路径节点位置
     * @param rotations 路径对应节点的角度
     */
    fun setPath(positions: ArrayList<Vector3>, rotations: ArrayList<Quaternion>) {
        mPath.setNodes(positions, rotations)
        // Precision is fixed at 15 and set before buildPath, so the build uses both the new nodes
        // and this precision.
        mPath.setPrecision(15)
        //build path
        mPath.buildPath()
    }
}
