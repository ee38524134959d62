/*
 * Culls scene objects against a camera's view frustum on every update, using bounding spheres.
 * Objects that implement ISphereCullObject are gathered from the initial object list and from add
 * and remove events. Update builds six frustum planes from the cull camera and tests each target's
 * sphere against them. A target's visibility is flipped, with onVisible or onInvisible called,
 * only when the test result differs from its current state. With no camera set, update does
 * nothing.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.math.Vector4
import com.valberen.vfxsdk.o3d.baseframe.world.IObjectAddRemoveListener
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.FCamera

import java.util.ArrayList

/**
 * describe：SphereCull 组件
 *
 */
class ComSphereCull : LogicComponent<FScene<*>>(),
    IObjectAddRemoveListener, IUpdate {
    /**
     * A target reports whether its sphere is usable; targets with an invalid sphere are skipped
     * and keep their last visibility.
     */
    interface ISphereCullObject : ISceneCullObject {
        fun isSphereValid(): Boolean

        fun getCenter(): Vector3

        fun getRadius(): Float
    }

    private var mCullCamera: FCamera? = null

    private val mCullTargets = ArrayList<ISphereCullObject>()

    /**
     * Reused every frame: four frustum corners taken at the camera's far distance, from which the
     * six planes are derived.
     */
    private val mCameraCorners =
        arrayOf(
            Vector3(),
            Vector3(),
            Vector3(),
            Vector3()
        )
    private val mCameraPlans =
        arrayOf(
            Vector4(),
            Vector4(),
            Vector4(),
            Vector4(),
            Vector4(),
            Vector4()
        )

    override fun onCreate() {

    }

    override fun onDestroy() {
        mCullTargets.clear()
        mCullCamera = null
    }

    override fun onDisable() {

    }

    override fun onEnable() {

    }

    override fun onInitObjects(objets: ArrayList<Object>) {
        for (uo in objets) {
            if (uo is ISphereCullObject) {
                mCullTargets.add(uo)
            }
        }
    }

    override fun onObjectAdd(obj: Object) {
        if (obj is ISphereCullObject) {
            mCullTargets.add(obj)
        }
    }

    /**
     * ArrayList.remove drops only the first match, so an object added twice stays listed once.
     */
    override fun onObjectRemove(obj: Object) {
        if (obj is ISphereCullObject) {
            mCullTargets.remove(obj)
        }
    }

    override fun onWillDestroy() {

    }

    fun setCullCamera(cullCamera: FCamera?) {
        mCullCamera = cullCamera
    }

    override fun update(time: TimeParam) {
        val cullCamera = mCullCamera ?: return
        cullCamera.getFrustumCorners(mCameraCorners, cullCamera.far)
        cullCamera.getFrustumPlans(mCameraPlans, mCameraCorners)

        val count = mCullTargets.size
        for (i in 0 until count) {
            val target = mCullTargets[i]
            if (target.isSphereValid()) {
                val visible = Math.isSphereIntersectViewFrustum(
                    target.getCenter(),
                    target.getRadius(),
                    mCameraPlans
                )
                // Comparing before setting means the callbacks fire once per change rather than
                // every frame.
                if (visible != target.isVisible()) {
                    target.setVisible(visible)
                    if (visible) {
                        target.onVisible()
                    } else {
                        target.onInvisible()
                    }
                }
            }
        }
    }
}
