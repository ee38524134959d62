/*
 * Returns the camera to its default pose after an approach, in two phases held in mState. onActive
 * starts the target model's recover animation and prepares a rotation facing the model. onTick
 * polls the model until it no longer reports recovering, then starts the move back and the
 * rotation, and reports done when both actions finish. onDeActive stops the actions and turns the
 * gyroscope back on, and Free follows.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionMoveTarget
import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionRotateTarget
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

class SceneStateRecover(type: Int) : RelaxSceneState(type) {

    private val mMoveAction = ActionMoveTarget()
    private val mRotateAction = ActionRotateTarget()

    enum class State {
        None,
        ModelAnimation,
        CameraRecover
    }

    private var mState = State.None

    /**
     * Returns true when there is no target model or its isRecover() is false, so a missing model
     * skips straight to the camera phase.
     */
    private fun updateAnimation(): Boolean { // 是否完成动画
        val model = relaxScene.targetModel
        if (model?.isRecover ?: false) {
            return false
        }
        return true
    }

    override fun getNextStateType(): Int {
        return RelaxScene.StateType.Free.ordinal
    }

    override fun onActive() {
        mState = State.ModelAnimation
        relaxScene.targetModel?.let {
            // 先播放动画
            it.recover()

            // 计算返回路径
            val center = Vector3()
            Vector3.fromVector3(center, it.getCenter())
            val targetPos = center

            val cameraPos = Vector3()
            relaxScene.camera.transform.root.getPosition(cameraPos)
            // As in the approach, dir points from the model centre to the camera; the rotation is
            // only stored here and started later in onTick.
            val dir = cameraPos.minus(targetPos)
            val rot = Quaternion()
            Quaternion.fromLookRotation(rot, dir, Vector3.up)
            mRotateAction.setTargetRotation(rot)
            mRotateAction.setEasingType(Easing.EaseType.easeInOutCubic)
            mRotateAction.setTransformTarget(relaxScene.camera.transform.root)
            mRotateAction.duration = 0.8F
        }
    }

    override fun onDeActive(force: Boolean) {
        mMoveAction.deActive()
        mRotateAction.deActive()

        relaxScene.camera.enableGyroscope(true);
    }

    override fun onTick(): Boolean {
        if (mState == State.ModelAnimation) {
            if (updateAnimation()) { // 完成模型状态过渡
                // 模型动画已经恢复，切换到相机恢复状态
                mMoveAction.setTransformTarget(relaxScene.camera.transform.root)
                mMoveAction.setEasingType(Easing.EaseType.easeInOutCubic)
                mMoveAction.duration = 0.8F

                // The second argument is 0 here, unlike the radius-based value used when
                // approaching.
                mMoveAction.setTarget(relaxScene.cameraDefaultPos, 0F)

                mMoveAction.active()

                // 关闭陀螺仪
                relaxScene.camera.enableGyroscope(false);

                // 重置旋转
                mRotateAction.active()

                mState = State.CameraRecover
            }
        }

        // This is not an else branch, so the tick that switches phase already advances both
        // actions once.
        if (mState == State.CameraRecover) {
            mMoveAction.tick(deltaTime)
            mRotateAction.tick(deltaTime)

            if (mMoveAction.isFinish && mRotateAction.isFinish) {
                return true
            }
        }

        return false
    }

    override fun onClear() {
        mMoveAction.clear()
        mRotateAction.clear()
    }

}
