/*
 * Spins the model about its Y axis a little on every update. Each step is built as a rotation and
 * combined with the current rotation, so the spin adds up over frames.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.RelaxModel
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene

class RelaxPlanet : RelaxModel {

    constructor(scene: FScene<*>, modelName: String = "") : super(scene, modelName)

    private val mCurrentRotation = Quaternion()
    private val mDeltaRotation = Quaternion()
    private val mTargetRotation = Quaternion()

    /**
     * This default is 5.0, but StartScene sets the planet to 0.5.
     */
    var rotateSpeed = 5.0f

    override fun onUpdate(time: TimeParam) {
        super.onUpdate(time)

        // The step scales with frame time. For example, 0.5 × 0.016 s gives 0.008 per frame, in
        // the units fromEulerAngle uses.
        Quaternion.Companion.fromEulerAngle(mDeltaRotation, 0f, rotateSpeed * time.deltaTime, 0f)
        transform.root.getRotation(mCurrentRotation)
        // The current rotation is the left operand and the step is the right, and the result is
        // written back as the new rotation.
        Quaternion.Companion.times(mTargetRotation, mCurrentRotation, mDeltaRotation)
        transform.root.setRotation(mTargetRotation)
    }

}
