/*
 * Base camera whose root rotation follows device motion. onCreate creates a GyroscopeGesture and
 * registers this camera as its listener. onAngleChange then adds each reported delta to the root's
 * Euler angles, clamping only the x angle. Listening is switched through an EnableControl fed by a
 * user switch (enableGyroscope) and by the camera's own enable state (onEnable/onDisable). The
 * control's listener activates or deactivates the gesture, so onCreate must run before the control
 * turns on, because the gesture is lateinit.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.common.EnableControl
import com.valberen.vfxsdk.o3d.baseframe.input.GyroscopeGesture
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.FCamera

abstract class GyroscopeCamera(
    scene: FScene<*>,
) : FCamera(scene), GyroscopeGesture.IGyroscopeGestureListener {

    protected lateinit var mGyroscopeGesture: GyroscopeGesture
    var isLandscape = true
    private var mCameraAngle = Vector3()

    protected var mGyroscopeEnableControl = EnableControl(GyroscopeEnableListener())
    /**
     * Holds the minimum (x) and maximum (y) of the camera's x Euler angle.
     */
    protected var mVerticalRestrict = Vector2(-12f, 30f)

    protected var mGyroscopeStrength = 1f

    fun enableGyroscope(enable: Boolean) {
        mGyroscopeEnableControl.enableByUser(enable)
    }

    override fun onAngleChange(angle: Vector3, deltaAngle: Vector3) {
        // In landscape the device axes are swapped: the y delta drives the camera's x angle and
        // the x delta drives its y angle.
        val deltaX = if (isLandscape) deltaAngle.y else deltaAngle.x
        val deltaY = if (isLandscape) deltaAngle.x else deltaAngle.y

        transform.root.getEulerAngle(mCameraAngle)
        // The delta is subtracted, so its sign is inverted. With strength 1, an x of 25 and a
        // deltaX of -10 gives 35, which the clamp below cuts to 30.
        mCameraAngle.x = mCameraAngle.x - deltaX * mGyroscopeStrength

        var x = mCameraAngle.x
        val min = mVerticalRestrict.x;
        val max = mVerticalRestrict.y

        if (x < min) {
            x = min
        } else if (x > max) {
            x = max
        }
        mCameraAngle.x = x

        // The y angle has no clamp and accumulates freely.
        mCameraAngle.y = mCameraAngle.y + deltaY * mGyroscopeStrength
        transform.root.setEulerAngle(mCameraAngle)
    }

    override fun onCreate() {
        mGyroscopeGesture = GyroscopeGesture(scene.world.context)
        mGyroscopeGesture.listener = this
    }

    override fun onCreateCameraHierarchy(): FNode {
        val node = FNode(engine)
        // The node is a new FNode, while mCameraTransform points at transform.root, the transform
        // onAngleChange rotates.
        mCameraNode = node
        mCameraTransform = transform.root

        return node
    }

    override fun onDestroyCameraHierarchy() {
        mNode?.destroy()
    }

    override fun onDisable() {
        mGyroscopeEnableControl.enableByController(false)

    }

    override fun onEnable() {
        mGyroscopeEnableControl.enableByController(true)
    }

    inner class GyroscopeEnableListener: EnableControl.IEnableChangeListener{
        override fun getEnableControl(): EnableControl {
            return mGyroscopeEnableControl
        }

        override fun onEnableChange(enable: Boolean) {
            if (enable) {
                mGyroscopeGesture.active()
            } else {
                mGyroscopeGesture.deActive()
            }
        }
    }
}
