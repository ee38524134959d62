/*
 * Turns touch input into free-flight camera motion. Touch events feed a slide/scroll gesture, and
 * a smoothing stage turns that gesture into per-frame slide and scroll values. Each frame those
 * values turn the camera about the world Y axis, change its pitch, and move it along its forward
 * axis. A small state machine decides whether update does any work: a touch enters Control,
 * lifting or cancelling enters ControlOver, and once the smoothing and the pitch damp have both
 * stopped the component settles to Idle. Pitch runs through a range damp whose limits are read
 * from the vertical settings, and listeners hear every state change.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.input.ActionTouchRangeDamp
import com.valberen.vfxsdk.o3d.baseframe.input.SmoothSlideScroll
import com.valberen.vfxsdk.o3d.baseframe.input.TouchSlideScrollGesture
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix3x3
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent

class ComCameraFreeMove : LogicComponent<FCamera>(), ComCameraTouch.ITouchEventListener, IUpdate {

    /* 状态 - 机制（状态机） */

    enum class State {
        None,
        Idle,
        Control,
        ControlOver
    }

    interface IStateChangeListener {
        fun onStateChange(state: State)
    }

    private var mGesture = TouchSlideScrollGesture()
    private var mSmooth = SmoothSlideScroll(mGesture)
    private var mOutRangeDamp = ActionTouchRangeDamp()

    /**
     * Caps the frame time at 0.02 s, so a stalled frame of 0.1 s is stepped as 0.02 s and cannot
     * make the camera jump.
     */
    private fun getSmoothDeltaTime(deltaT: Float): Float {
        if (deltaT > 0.02f) {
            return 0.02f
        }
        return deltaT
    }

    private var mListener: IStateChangeListener? = null

    /**
     * The pitch damp's limits are reloaded from the vertical settings here, so changes to those
     * settings take effect at the next touch rather than mid-gesture.
     */
    private fun switchToControl() {
        mSmooth.active()
        mOutRangeDamp.setMinMax(
            mVerticalRestrict.x, mVerticalRestrict.y,
            mVerticalDampBorder.x, mVerticalDampBorder.y
        )

        mOutRangeDamp.setDamp(30f)
        mOutRangeDamp.setReleaseRecoverValue(5f)
        mOutRangeDamp.active()

        mState = State.Control
        mListener?.onStateChange(mState)
    }

    private fun switchToControlOver() {
        mState = State.ControlOver
        mListener?.onStateChange(mState)
    }

    private fun switchToIdle() {
        mState = State.Idle
        mListener?.onStateChange(mState)
    }

    /**
     * Runs one frame of motion. The tempA/tempB/tempC locals alias shared scratch objects from the
     * math classes, so their contents only hold within this call.
     */
    private fun updateCameraTransform(t: Float) {
        val transform = controller.transform

        mSmooth.tick(t)
        // For example, with scroll 2, speed 1 and t 0.016, mDis is -0.032, which moves the camera
        // against its forward direction.
        mDis = -mSmooth.scroll * mMoveSpeed * t // distance to move along the forward axis

        // scroll X
        mOutRangeDamp.updateReleaseValue(mSmooth.slideY)
        // Angle per unit of slide this frame; with rotateSpeed 5 and t 0.02 it is -0.1.
        val touchDegreeX = -mRotateSpeed * t

        val tempA = Quaternion.tempA
        val tempB = Vector3.tempA
        val tempC = Matrix3x3.tempA
        transform.root.getRotation(tempA)
        Quaternion.times(tempB, tempA, Vector3.forward)
        val forward = Vector3.tempB
        // The camera's forward is turned about the Y axis by slideX times that angle, which gives
        // the new heading.
        Math.rotateAroundYAxis(forward, mSmooth.slideX * touchDegreeX, tempB, tempC)

        // scroll Y
        tempB.set(0f, 1f, 0f)
        val cameraUp = Vector3.tempC
        Quaternion.times(cameraUp, tempA, Vector3.up)
        // A negative dot means the camera's up points below the horizon. This must be read before
        // Vector3.tempC is reused as tempD below.
        val dot = Vector3.dot(cameraUp, Vector3.up)
        // flip the look-up axis while the camera is upside down
        if (dot < 0) {
            tempB.y = -1f
        }

        // Rebuilds the rotation into tempA, looking along the turned forward with the chosen up
        // vector.
        Quaternion.fromLookRotation(
            tempA,
            forward,
            tempB,
            mTempVector3A,
            mTempVector3B,
            mTempVector3C,
            tempC
        )
        val tempD = Vector3.tempC
        Quaternion.toEulerAngles(tempD, tempA)
        // Pitch is applied as a change to the Euler X angle and passed through Math.restrictRoll
        // before reaching the damp.
        tempD.x += mSmooth.slideY * touchDegreeX
        tempD.x = Math.restrictRoll(tempD.x)

        // The damp takes the wanted pitch as its target and yields the value actually used, which
        // is bounded by the limits set in switchToControl.
        mOutRangeDamp.updateTargetValue(tempD.x)
        mOutRangeDamp.tick(t)
        tempD.x = mOutRangeDamp.currentValue

        transform.root.setEulerAngle(tempD)

        // Movement reads back the rotation just written, so the camera travels along its new
        // heading.
        if (mDis != 0f) {
            transform.root.getRotation(tempA)
            Quaternion.times(tempB, tempA, Vector3.forward)
            tempB.setNormalize()

            transform.root.getPosition(mTempVector3A)
            mTempVector3A.x += tempB.x * mDis
            mTempVector3A.y += tempB.y * mDis
            mTempVector3A.z += tempB.z * mDis

            transform.root.setPosition(mTempVector3A)
        }
    }

    private fun updateControl(t: Float) {
        mOutRangeDamp.updateHold(true)
        updateCameraTransform(t)
    }

    private fun updateControlOver(t: Float) {
        mOutRangeDamp.updateHold(false)
        updateCameraTransform(t)

        // Returns to Idle only once both the smoothing and the pitch damp report stopped, and only
        // then deactivates them.
        if (mSmooth.isStop && mOutRangeDamp.isStop) {
            switchToIdle()
            mSmooth.deActive()
            mOutRangeDamp.deActive()
        }
    }

    /* 配置项 */

    private var mMoveSpeed = 1f
    private var mRotateSpeed = 5f
    /* 竖直方向旋转 方案维护 */

    private var mVerticalRestrict = Vector2(-10f, 10f)
    private var mVerticalDampBorder = Vector2(30f, 30f)

    /* 中间缓存 - 降低内存频繁 allocating 产生的负面影响 */

    private var mDis = 0f

    private var mTempVector3A = Vector3()
    private var mTempVector3B = Vector3()
    private var mTempVector3C = Vector3()

    /* 参数变化 */

    fun setStateChangeListener(listener: IStateChangeListener) {
        mListener = listener
    }

    var moveSpeed: Float
        get() = this.mMoveSpeed
        set(value) {
            this.mMoveSpeed = value
        }

    var rotateSpeed: Float
        get() = this.mRotateSpeed
        set(value) {
            this.mRotateSpeed = value
        }

    var verticalRestrict: Vector2
        get() = this.mVerticalRestrict
        set(value) {
            // Copies into the existing vector instead of replacing it. The getter returns that
            // internal instance, so edits made through it change the setting directly.
            Vector2.fromVector2(mVerticalRestrict, value)
        }

    var verticalDampBorder: Vector2
        get() = mVerticalDampBorder
        set(value) {
            Vector2.fromVector2(mVerticalDampBorder, value)
        }

    private var mState = State.None

    val state: State
        get() = mState

    /* 生命周期 */

    override fun onCreate() {
        switchToIdle()
    }

    override fun onEnable() {
    }

    override fun onDisable() {
        mSmooth.deActive()
        switchToIdle()
    }

    override fun onDestroy() {
    }

    override fun onWillDestroy() {
    }

    /* 框架接口 */

    override fun update(time: TimeParam) {
        val st = getSmoothDeltaTime(time.deltaTime)
        // None and Idle do no work, so an idle camera costs nothing per frame.
        when (mState) {
            State.Control -> {
                updateControl(st)
            }
            State.ControlOver -> {
                updateControlOver(st)
            }
            else -> {
            }
        }
    }

    /* 事件响应 */

    override fun onTouchEvent(view: View, event: MotionEvent) {
        if (!enable) return
        // Any event outside Control, such as a down or a touch after release, re-enters Control.
        // An up or cancel while in Control starts the ControlOver phase. The event always reaches
        // the gesture after the state switch.
        if (state != State.Control) switchToControl()
        else {
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)
                switchToControlOver()
        }
        mGesture.onTouchEvent(view, event)
    }
}
