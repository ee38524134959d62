/*
 * Culls scene objects by their bounding boxes each frame. Objects implementing IAABBCullObject are
 * collected from the initial object list and from add and remove callbacks. On update, each
 * target's world box is projected through the cull camera and compared with a fixed zero-to-one
 * box. The target's isVisible flag, onVisible and onInvisible change only when the result differs
 * from the current state.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.IObjectAddRemoveListener
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.FCamera

class ComAABBCull : LogicComponent<FScene<*>>(), IObjectAddRemoveListener, IUpdate {

    private val mCullTargets = ArrayList<IAABBCullObject>()

    private var mCullCamera: FCamera? = null
    private val mCullAABB = AABBox()

    companion object {
        // Scratch vectors shared by every instance and reused on each check, so no vectors are
        // allocated per target.
        private val Corner = Vector3()
        private val Projected = Vector3()
        private val ProjectedBox = AABBox()
    }

    private fun checkInRange(target: IAABBCullObject, camera: FCamera): Boolean {
        val aabb = target.worldAABB
        // An invalid box counts as out of range. All eight corners are projected, and the box they
        // span is tested against mCullAABB.
        if (!aabb.valid) return false
        ProjectedBox.clear()
        for (corner in 0 until 8) {
            Corner.set(if (corner and 1 == 0) aabb.min.x else aabb.max.x,
                if (corner and 2 == 0) aabb.min.y else aabb.max.y,
                if (corner and 4 == 0) aabb.min.z else aabb.max.z)
            camera.worldToViewPort(Projected, Corner)
            ProjectedBox.addPoint(Projected)
        }
        return mCullAABB.intersectMinMax(ProjectedBox.min, ProjectedBox.max)
    }

    override fun onCreate() {
        mCullAABB.setMinMax(Vector3.zero, Vector3.one)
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
        for (obj in objets) {
            if (obj is IAABBCullObject) {
                mCullTargets.add(obj)
            }
        }
    }

    override fun onObjectAdd(obj: Object) {
        // A duplicate add is kept twice, and one remove drops only one copy.
        if (obj is IAABBCullObject) {
            mCullTargets.add(obj)
        }
    }

    override fun onObjectRemove(obj: Object) {
        if (obj is IAABBCullObject) {
            mCullTargets.remove(obj)
        }
    }

    override fun onWillDestroy() {
    }

    fun setCullCamera(camera: FCamera?) {
        mCullCamera = camera
    }

    override fun update(time: TimeParam) {
        // With no camera nothing changes, and targets keep their last visibility; after onDestroy
        // both the camera and the list are empty, so this does nothing.
        mCullCamera?.let { camera ->
            mCullTargets.forEach { target ->
                val isInRange = checkInRange(target, camera)
                if (target.isVisible != isInRange) {
                    target.isVisible = isInRange
                    if (isInRange) {
                        target.onVisible()
                    } else {
                        target.onInvisible()
                    }
                }
            }
        }
    }

    interface IAABBCullObject : ISceneCullObject {
        val worldAABB: AABBox
    }
}
