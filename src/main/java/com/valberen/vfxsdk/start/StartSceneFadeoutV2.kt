/*
 * Moves the camera along a three-point path while slerping its rotation toward zero Euler angles,
 * then fades the screen out. onActive sets up both actions from the current camera pose. onTick
 * advances the move, starts the fade after one second of movement, and sets the rotation from the
 * move's progress, so onActive must run before any tick.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.ActionScreenFade
import com.valberen.vfxsdk.o3d.baseframe.actions.transform.ActionCatmullRoomPath
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNodeEntity

class StartSceneFadeoutV2(type: Int) : StartSceneState(type) {
    private var mFadeAction: ActionScreenFade? = ActionScreenFade()
    private var mMoveAction: ActionCatmullRoomPath? = ActionCatmullRoomPath()
    private var mTargetRotation: Quaternion
    private var mStartRotation: Quaternion
    private var mCurrentRotation: Quaternion
    private var mActiveFade = false
    private var mStartFadeTime = 0f
    override fun onActive() {
        val scene = mScene
        scene!!.camera.enableGyroscope(false)
        mFadeAction!!.setView(scene.camera.view)
        mFadeAction!!.duration = 1f
        mFadeAction!!.setIsFadeIn(false)
        // Without auto-finish, the state decides when it is done through the time check at the end
        // of onTick, not through the fade.
        mFadeAction!!.setAutoFinish(false)
        mActiveFade = false
        mFadeAction!!.setEasingType(Easing.EaseType.easeOutCubic)
        mMoveAction!!.setTransformTarget(scene.camera.transform.root)
        mMoveAction!!.setEasingType(Easing.EaseType.easeInCubic)
        // The rotation comes from the slerp in onTick, not from the waypoint rotations handed to
        // the path.
        mMoveAction!!.setApplyRotation(false)
        mMoveAction!!.duration = 3f
        // Camera path: current pose followed by two waypoints that move forward while turning
        var pos = ArrayList<Vector3>()
        var rotation = ArrayList<Quaternion>()
        val startPosition = Vector3()
        scene.camera.transform.root.getPosition(startPosition)
        pos.add(startPosition)
        val startRotation = Quaternion()
        scene.camera.transform.root.getRotation(startRotation)
        rotation.add(startRotation)

        pos.add(Vector3(0f, 0f, 9f))
        val rotation0 = Quaternion()
        Quaternion.fromEulerAngle(rotation0, 0f, 20f, 0f)
        rotation.add(rotation0)

        pos.add(Vector3(0f, 0f, 7f))
        val rotation1 = Quaternion()
        Quaternion.fromEulerAngle(rotation1, 0f, 50f, 0f)
        rotation.add(rotation1)
        mMoveAction!!.setPath(pos, rotation)
        mMoveAction!!.active()
        Quaternion.fromEulerAngle(mTargetRotation, 0f, 0f, 0f)
        // This pose is captured after the path is activated, and onTick interpolates from it to
        // the zero-angle target.
        scene.camera.transform.root.getRotation(mStartRotation)

    }

    override fun onDeActive(force: Boolean) {}
    override fun onTick(): Boolean {
        mMoveAction!!.tick(deltaTime)
        // The fade starts only once, when the move has run one second. mStartFadeTime records the
        // state's own clock at that moment.
        if (mMoveAction!!.runningTime >= 1f && !mActiveFade) {
            mActiveFade = true
            mFadeAction!!.active()
            mStartFadeTime = runningTime
        }
        mFadeAction!!.tick(deltaTime)
        val scene = mScene
        val camera: FNodeEntity<*> =  scene!!.camera
        // Progress 0 keeps the start rotation and 1 reaches the target, so halfway through the
        // move the camera is halfway between them.
        Quaternion.slerp(mCurrentRotation, mStartRotation, mTargetRotation, mMoveAction!!.progress)
        camera.transform.root.setRotation(mCurrentRotation)
        // The state ends 0.3 s after the one-second fade finishes: if the fade starts at 1.0 s,
        // the state finishes at 2.3 s.
        return mActiveFade && runningTime >= mStartFadeTime + mFadeAction!!.duration + 0.3f
    }

    init {
        mTargetRotation = Quaternion()
        mStartRotation = Quaternion()
        mCurrentRotation = Quaternion()
    }
}
