/*
 * Each frame, after the base update, the halo reads its own position and the camera's position and
 * turns to face along the direction from itself to the camera. It then sets its scale from the
 * distance between the two.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.RelaxModel
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix3x3
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

class RelaxHalo : RelaxModel {
    constructor(scene: StartScene, modelName: String = "") : super(scene, modelName)

    /**
     * Working values are held in fields and overwritten on every update, so the per-frame path
     * creates no new vectors or quaternions.
     */
    private var mCurrentRotation = Quaternion()

    private var mCurrentDirection = Vector3()
    private var mCameraPos = Vector3()
    private var mCurrentPos = Vector3()

    override fun update(time: TimeParam) {
        super.update(time)

        transform.root.getPosition(mCurrentPos)
        (scene as StartScene).camera.transform.root.getPosition(mCameraPos)

        // Gives camera minus halo, so the direction points from the halo to the camera. Its length
        // is reused below for the scale: at the scene's camera distance of 12 the scale is 3.5 /
        // 12 ≈ 0.29.
        Vector3.minus(mCurrentDirection, mCameraPos, mCurrentPos)
        val length = mCurrentDirection.length()

        // Turn the halo towards the camera
        Quaternion.Companion.fromLookRotation(
            mCurrentRotation,
            mCurrentDirection,
            Vector3.up,
            Vector3.tempA,
            Vector3.tempB,
            Vector3.tempC,
            Matrix3x3.tempA
        )

        transform.root.setRotation(mCurrentRotation)

        // Scale inversely with the camera distance
        transform.root.setScale(3.5f / length, 3.5f / length, 3.5f / length)
    }
}
