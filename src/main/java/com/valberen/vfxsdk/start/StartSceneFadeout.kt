/*
 * A state that moves the camera out of the scene and then fades the screen. On activation it turns
 * off the gyroscope and sets a 5-second Catmull-Rom path from the camera's current position. It
 * also records the camera's rotation. Each tick advances the path and slerps the camera's rotation
 * toward a 90 Y turn by the path's progress. After 3 seconds on the path it starts a 1-second
 * fade-out, and it reports completion 0.3 seconds after the fade would end.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.ActionScreenFade
import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionCatmullRoomPath
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNodeEntity

class StartSceneFadeout(stateType: Int) : StartSceneState(stateType) {
    private var mFadeAction: ActionScreenFade = ActionScreenFade()
    private var mMoveAction: ActionCatmullRoomPath = ActionCatmullRoomPath()
    private var mCurrentRotation = Quaternion()

    private var mTargetRotation = Quaternion()
    private var mStartRotation = Quaternion()
    private var mActiveFade: Boolean = false
    private var mStartFadeTime: Float = 0.0f

    override fun onActive() {
        mScene!!.apply {
            // Turning off the gyroscope keeps it from changing the camera while the path and slerp
            // control its pose.
            camera.enableGyroscope(false)

            mFadeAction.setView(camera.view)
            mFadeAction.duration = 1.0f
            mFadeAction.setIsFadeIn(false)
            // With autoFinish off, the end of the state is decided by the timing check in onTick.
            mFadeAction.autoFinish = false
            mActiveFade = false

            mFadeAction.setEasingType(Easing.EaseType.easeOutCubic)

            mMoveAction.setTransformTarget(camera.transform.root)
            mMoveAction.setEasingType(Easing.EaseType.easeInCubic)
            // The path moves only the position. Rotation comes from the slerp in onTick.
            mMoveAction.setApplyRotation(false)
            mMoveAction.duration = 5.0f

            val pathPositions = arrayListOf<Vector3>()
            val pathRotations = arrayListOf<Quaternion>()

            // The path starts wherever the camera is now, which is (0, 0, 12) as set up by
            // StartScene. It passes through (13, 0, 10) and ends at (6, 0, 0).
            val start = Vector3()
            camera.transform.root.getPosition(start)
            pathPositions.add(start)
            val startRotation = Quaternion()
            camera.transform.root.getRotation(startRotation)
            pathRotations.add(startRotation)

            val mid = Vector3(13.0f, 0.0f, 10.0f)
            pathPositions.add(mid)
            val midRotation = Quaternion()
            Quaternion.Companion.fromEulerAngle(midRotation, 0.0f, 20.0f, 0.0f)
            pathRotations.add(midRotation)

            val end = Vector3(6f, 0f, 0f)
            pathPositions.add(end)
            val endRotation = Quaternion()
            Quaternion.Companion.fromEulerAngle(endRotation, 0.0f, 50.0f, 0.0f)
            pathRotations.add(endRotation)
            mMoveAction.setPath(pathPositions, pathRotations)
            mMoveAction.active()

            Quaternion.Companion.fromEulerAngle(mTargetRotation, 0.0f, 90.0f, 0.0f)
            // The slerp goes from this starting rotation to the target, so the two must be taken
            // before the first tick.
            camera.transform.root.getRotation(mStartRotation)
        }
    }

    override fun onDeActive(active: Boolean) {

    }

    override fun onTick(): Boolean {
        mMoveAction.tick(deltaTime)

        // The fade starts once, the first time the path has run 3 seconds. Its start is recorded
        // in the state's own running time.
        if (mMoveAction.runningTime >= 3.0f) {
            if (!mActiveFade) {
                mActiveFade = true
                mFadeAction.active()
                mStartFadeTime = runningTime
            }
        }

        mFadeAction.tick(deltaTime)

        mScene!!.apply {
            val camera: FNodeEntity<*> = camera
            // The rotation follows path progress, so it reaches the 90 turn only when the path
            // finishes.
            Quaternion.Companion.slerp(
                mCurrentRotation,
                mStartRotation,
                mTargetRotation,
                mMoveAction.progress
            )
            camera.transform.root.setRotation(mCurrentRotation)
        }
        if (mActiveFade) {
            // For example, a fade that starts at state time 3.0 ends the state once runningTime ≥
            // 3.0 + 1.0 + 0.3 = 4.3, before the 5-second path completes.
            if (runningTime >= mStartFadeTime + mFadeAction.duration + 0.3f) {
                return true
            }
        }
        return false
    }

}
