/*
 * Keeps a camera orbiting a center point. A root node sits at the center and a child camera node
 * is offset along the root's local z by a distance, so turning the root swings the camera around
 * the center. onUpdate runs a state machine that starts in Rotate, an automatic spin about the
 * world Y axis. Touch switches to Control, where slides yaw and pitch the root and scroll zooms
 * with damping. After release, ControlOver waits for the motion to settle, then
 * ControlOverToRotate eases pitch, distance and speed back before spinning resumes. startReset
 * slerps back to the default pose, and resetImmediately snaps to it.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.input.SmoothSlideScroll
import com.valberen.vfxsdk.o3d.baseframe.input.TouchSlideScrollGesture
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix3x3
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import kotlin.math.abs

open class SimpleViewCamera(scene: FScene<*>) : FCamera(scene) {
    /**
     * None is the state from init and does nothing in onUpdate; onCreate leaves it for Rotate.
     */
    enum class State {
        None,
        Idle,
        Control,
        ControlOver,
        Rotate,
        Recover,
        ControlOverToRotate
    }


    private var mState: State? = null
    private var mStateTime = 0f
    private var mGesture: TouchSlideScrollGesture? = null
    private var mSmooth: SmoothSlideScroll? = null

    //init pos
    private var mCenterPos: Vector3 = Vector3(0f,0f, 0f)
    private var mMinDis = 2f
    private var mMaxDis = 8f
    private var mDefaultDis = 4f
    private var mCurrentDis = 4f
    /**
     * mTargetDis is the zoom goal, clamped to [mMinDis, mMaxDis] in updateTransform; mCurrentDis
     * chases it, and mStartDis holds the distance at the start of a recovery.
     */
    private var mTargetDis = 0f
    private var mStartDis = 0f

    //status
    private var mCenterForward: Vector3 = Vector3()
    private var mCenterRotation: Quaternion? = null
    private var mCenterAngle: Vector3? = null

    private var mDefaultCenterRotation: Quaternion? = null
    private var mStartRecoveryRotation: Quaternion? = null

    //config
    var mRotateDirection: Vector3 = Vector3()

    private var mRotateVec: Vector3? = null
    private var mCurrentRotateSpeed = 0f
    private var mSlideSpeed = 21f
    private var mRotateSpeed = 20f
    private var mRecoverTime = 1f
    /**
     * The per-frame chase factor is mDampValue * deltaTime, so at 60 fps 7.2 / 60 = 0.12 of the
     * gap to mTargetDis closes each frame.
     */
    private var mDampValue = 7.2f

    init {
        mGesture = TouchSlideScrollGesture()
        // The smoother wraps the gesture instance, so the gesture must be created first.
        mSmooth = SmoothSlideScroll(mGesture!!)
        mDefaultCenterRotation = Quaternion()
        mStartRecoveryRotation = Quaternion()
        mRotateVec = Vector3()
        mCenterRotation = Quaternion()
        mCenterAngle = Vector3()
        mState = State.None
    }

    private fun resetTransform() {
        transform.root.setEulerAngle(0f, 0f, 0f)
        transform.root.setPosition(mCenterPos)
        mCurrentDis = mDefaultDis
        mCameraTransform!!.setPosition(0f, 0f, mDefaultDis)
    }

    private fun switchToControl() {
        // The zoom target starts at the current distance so that taking control makes no jump.
        mTargetDis = mCurrentDis
        mSmooth!!.active()
        // Scroll smoothing is off; distance comes from the gesture's raw scroll in
        // updateTransform.
        mSmooth!!.enableScroll = false
        mState = State.Control
    }

    private fun switchToControlOver() {
        mState = State.ControlOver
        mStateTime = 0f
    }

    private fun switchToControlOverToRotate() {
        mState = State.ControlOverToRotate
        // The spin restarts at double speed and is eased back down in updateControlOverToRotate.
        mCurrentRotateSpeed = mRotateSpeed * 2f
        mStateTime = 0f
    }

    private fun switchToIdle() {
        mState = State.Idle
        mStateTime = 0f
    }

    private fun switchToRecover() {
        mState = State.Recover
        // The rotation is captured once as the fixed start of the slerp in updateRecover.
        transform.root.getRotation(mStartRecoveryRotation!!)
        mStartDis = mCurrentDis
        mStateTime = 0f
    }

    private fun switchToRotate() {
        mState = State.Rotate
        mCurrentRotateSpeed = mRotateSpeed
    }

    private fun updateControl(deltaTime: Float) {
        updateTransform(deltaTime)
    }

    private fun updateControlOver(deltaTime: Float) {
        updateTransform(deltaTime)
        mStateTime += deltaTime
        // Leaves only when the slide smoothing has stopped and the distance is within 0.01 of its
        // target; the smoother is deactivated first.
        if (mSmooth!!.isStop && abs(mCurrentDis - mTargetDis) <= 0.01f) {
            mSmooth!!.deActive()
            switchToControlOverToRotate()
        }
    }

    private fun updateControlOverToRotate(deltaTime: Float) {
        mStateTime += deltaTime
        // The blend reaches 1 after 10 seconds. Each lerp starts from the current value, so at 2
        // s, t = 0.2 closes 20% of what is left in that frame.
        var t: Float = mStateTime / 10
        if (t < 0) {
            t = 0f
        } else if (t > 1) {
            t = 1f
        }

        //level the pitch back to zero
        transform.root.getEulerAngle(mCenterAngle!!)
        mCenterAngle!!.x = Math.lerp(mCenterAngle!!.x, 0f, t)
        transform.root.setEulerAngle(mCenterAngle!!)

        //return to the default distance
        mCurrentDis = Math.lerp(mCurrentDis, mDefaultDis, t)
        mCameraTransform!!.setPosition(0f, 0f, mCurrentDis)

        //ease the rotate speed back
        mCurrentRotateSpeed = Math.lerp(mCurrentRotateSpeed, mRotateSpeed, t)
        // The spin keeps running while pitch, distance and speed ease back.
        updateRotate(deltaTime)
        if (t >= 1) {
            switchToRotate()
        }
    }

    private fun updateIdle(deltaTime: Float) {
        mStateTime += deltaTime
        // Half a second of stillness, then the spin resumes.
        if (mStateTime >= 0.5f) {
            switchToRotate()
        }
    }

    private fun updateRecover(deltaTime: Float) {
        mStateTime += deltaTime
        var t: Float

        //duration
        if (mRecoverTime > 0) {
            t = mStateTime / mRecoverTime
        } else {
            t = 1f
        }
        if (t < 0) {
            t = 0f
        } else if (t > 1) {
            t = 1f
        }
        // With the cubic ease, the motion starts and ends slowly; t = 0.5 stays at the midpoint.
        t = Easing.easeInOutCubic(0f, 1f, t)
        Quaternion.slerp(
            mCenterRotation!!, mStartRecoveryRotation!!,
            mDefaultCenterRotation!!, t
        )
        transform.root.setRotation(mCenterRotation!!)
        // Lerping from the fixed mStartDis rather than mCurrentDis keeps distance on the same
        // eased curve as the rotation.
        mCurrentDis = Math.lerp(mStartDis, mDefaultDis, t)
        mCameraTransform!!.setPosition(0f, 0f, mCurrentDis)
        if (t >= 1) {
            switchToRotate()
        }
    }

    private fun updateRotate(deltaTime: Float) {
        // Turns the current forward about the Y axis by speed * deltaTime, then rebuilds the
        // rotation from that forward and world up, so only the heading changes.
        transform.root.getForward(mCenterForward)
        mRotateDirection.set(mCenterForward.x, mCenterForward.y, mCenterForward.z)
        Math.rotateAroundYAxis(
            mRotateVec!!, mCurrentRotateSpeed * deltaTime,
            mRotateDirection, Matrix3x3.tempA
        )
        Quaternion.fromLookRotation(
            mCenterRotation!!, mRotateVec!!, Vector3.up,
            Vector3.tempA, Vector3.tempB, Vector3.tempC, Matrix3x3.tempA
        )
        transform.root.setRotation(mCenterRotation!!)
    }

    private fun updateTransform(deltaTime: Float) {
        mSmooth!!.tick(deltaTime)

        //yaw
        val speed = -mSlideSpeed * deltaTime
        transform.root.getForward(mCenterForward)
        mRotateDirection.set(mCenterForward.x, mCenterForward.y, mCenterForward.z)
        Math.rotateAroundYAxis(
            mRotateVec!!, mSmooth!!.slideX * speed,
            mRotateDirection, Matrix3x3.tempA
        )
        Quaternion.fromLookRotation(
            mCenterRotation!!, mRotateVec!!, Vector3.up,
            Vector3.tempA, Vector3.tempB, Vector3.tempC, Matrix3x3.tempA
        )

        // Euler angles are read back after the yaw so pitch can be adjusted on x.
        Quaternion.toEulerAngles(mCenterAngle!!, mCenterRotation!!)
        //pitch
        mCenterAngle!!.x = mCenterAngle!!.x + mSmooth!!.slideY * speed
        //restrict roll
        mCenterAngle!!.x = Math.restrictRoll(mCenterAngle!!.x)
        //max|min
        if (mCenterAngle!!.x < -85f) {
            mCenterAngle!!.x = -85f
        } else if (mCenterAngle!!.x > 85f) {
            mCenterAngle!!.x = 85f
        }


        //dis
        var `val` = mGesture!!.getScroll() * -0.6f * deltaTime
        mTargetDis += `val`
        //limit
        if (mTargetDis < mMinDis) {
            mTargetDis = mMinDis
        } else if (mTargetDis > mMaxDis) {
            mTargetDis = mMaxDis
        }
        `val` = mDampValue * deltaTime
        mCurrentDis = Math.lerp(mCurrentDis, mTargetDis, `val`)


        transform.root.setEulerAngle(mCenterAngle!!)
        mCameraTransform!!.setPosition(0f, 0f, mCurrentDis)
    }

    override fun onCatchRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onCreate() {
        // component type 1: camera touch
        addComponent(1)
        switchToRotate()
    }

    override fun onCreateCameraHierarchy(): FNode {
        val root = FNode(scene.engine)
        val camera: FNode = FNode(scene.engine)

        // Parenting the camera under the root makes the root's rotation orbit the camera around
        // the root's position.
        camera.rootTransform.setParent(root.rootTransform)
        mCameraNode = camera

        mCameraTransform =
            transform.getCreateTransform(
                mCameraNode!!.rootTransform
            )
        // The root starts at the center and the camera at the default distance, matching
        // resetTransform.
        transform.root.setPosition(mCenterPos)
        mCameraTransform!!.setPosition(0f, 0f, mDefaultDis)

        return root
    }

    override fun onDestroy() {
    }

    override fun onDestroyCameraHierarchy() {
        mCameraNode!!.destroy()
        mNode?.destroy()
    }

    override fun onDisable() {
        // Disabling during a drag hands off to ControlOver and ends the gesture, so a later update
        // settles and resumes spinning.
        if (mState == State.Control) {
            switchToControlOver()
        }
        mGesture!!.endGesture()
    }

    override fun onEnable() {
    }

    override fun onLoseRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
        // Any event outside Control, including during Rotate or Recover, takes control and drops
        // that motion; UP or CANCEL only ends control once it is active.
        if (mState != State.Control) {
            switchToControl()
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            switchToControlOver()
        }
        // The gesture receives the event after the switch, so the smoother is already active when
        // the first event arrives.
        mGesture!!.onTouchEvent(view, event)
    }

    override fun onUpdate(time: TimeParam) {
        when (mState) {
            State.Control -> updateControl(time.deltaTime)
            State.ControlOver -> updateControlOver(time.deltaTime)
            State.ControlOverToRotate -> updateControlOverToRotate(
                time
                    .deltaTime
            )

            State.Idle -> updateIdle(time.deltaTime)
            State.Recover -> updateRecover(time.deltaTime)
            State.Rotate -> updateRotate(time.deltaTime)
            else -> {}
        }
    }

    /**
     * Snaps to the default pose, then Idle waits 0.5 s before spinning.
     */
    fun resetImmediately() {
        resetTransform()
        switchToIdle()
    }

    /**
     * Example: min 2 and max 8 give a default of 5. The new default is applied only by a reset, a
     * recovery or the ease after control.
     */
    fun setLookDistance(
        min: Float,
        max: Float,
        defaultDistance: Float = (min + max) * 0.5f
    ) {
        mMinDis = min
        mMaxDis = max
        mDefaultDis = defaultDistance
    }

    /**
     * Moves the root now and stores the center for later resets.
     */
    fun setLookPosition(x: Float, y: Float, z: Float) {
        mCenterPos.set(x,y,z)
        transform.root.setPosition(x, y, z)
    }

    fun setRecoverTime(newRecoverTime: Float) {
        mRecoverTime = newRecoverTime
    }

    fun setRotateSpeed(newRotateSpeed: Float) {
        mRotateSpeed = newRotateSpeed
    }

    /**
     * Starts the eased return over mRecoverTime, ending in Rotate.
     */
    fun startReset() {
        switchToRecover()
    }
}
