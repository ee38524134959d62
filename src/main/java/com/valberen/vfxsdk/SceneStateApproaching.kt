/*
 * Moves and turns the scene camera toward the chosen target model over 0.8 seconds, and starts the
 * model's own playback. onActive sets up both transform actions on the camera root and starts
 * them. onTick advances them by deltaTime and reports done only once both have finished.
 * onDeActive and onClear stop and reset the actions, and getNextStateType names Approached as the
 * state that follows.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionMoveTarget
import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionRotateTarget
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

class SceneStateApproaching(type: Int) : RelaxSceneState(type) {

    private val mMoveAction = ActionMoveTarget()
    private val mRotateAction = ActionRotateTarget()

    override fun getNextStateType(): Int {
        return RelaxScene.StateType.Approached.ordinal
    }

    override fun onActive() {
        val model = relaxScene.targetModel
        if (model != null) {
            mMoveAction.setTransformTarget(relaxScene.camera.transform.root)
            mMoveAction.duration = 0.8F
            mMoveAction.setEasingType(Easing.EaseType.easeInOutCubic)

            mRotateAction.setTransformTarget(relaxScene.camera.transform.root)
            mRotateAction.duration = 0.8F
            mRotateAction.setEasingType(Easing.EaseType.easeInOutCubic)

            val center = Vector3()
            Vector3.fromVector3(center, model.getCenter())
            val targetPos = center
            // The move action's second argument is model.radius times this factor, so a radius of
            // 2 gives 3.
            val scale = 1.5f
            mMoveAction.setTarget(targetPos, model.getRadius() * scale)

            val cameraPos = Vector3()
            relaxScene.camera.transform.root.getPosition(cameraPos)
            // dir runs from the model centre toward the current camera position, and the look
            // rotation is built from it with world up.
            val dir = cameraPos.minus(targetPos)

            val rot = Quaternion()
            Quaternion.fromLookRotation(rot, dir, Vector3.up)
            mRotateAction.setTargetRotation(rot)

            mMoveAction.active()
            mRotateAction.active()

            model.play()
        }

        // This runs even when no target model is set, so the gyroscope is always off in this
        // state.
        relaxScene.camera.enableGyroscope(false);
    }

    override fun onDeActive(force: Boolean) {
        mMoveAction.deActive()
        mRotateAction.deActive()
    }

    override fun onTick(): Boolean {
        mMoveAction.tick(deltaTime)
        mRotateAction.tick(deltaTime)
        return mMoveAction.isFinish && mRotateAction.isFinish
    }

    override fun onClear() {
        mMoveAction.clear()
        mRotateAction.clear()
    }
}
