/*
 * Models an invisible box-shaped region that takes part in sphere culling and reports visibility
 * changes to one listener. setAreaSize stores the box size, rebuilds the world-space min/max
 * around the root transform's position and derives the culling radius as half the box diagonal;
 * position updates only rebuild the box. The culler reads getCenter, getRadius and isSphereValid
 * and drives setVisible, onVisible and onInvisible. update reports onKeepVisibleModel on every
 * frame the area stays visible.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComSphereCull
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComTransform

class RelaxArea(scene: RelaxScene, name: String) : RelaxModel(scene, name), ComSphereCull.ISphereCullObject, ComTransform.Transform.ITransformUpdateListener {
    interface IRelaxAreaListener {
        fun onVisibleModel(area: RelaxArea)
        fun onInvisibleModel(area: RelaxArea)
        fun onKeepVisibleModel(area: RelaxArea)
    }

    private var mIsVisible = false
    private var mListener: IRelaxAreaListener? = null
    private var mRadius = 0.0F
    private var mAreaSize = Vector3()

    private var mMin = Vector3()
    private var mMax = Vector3()
    /**
     * The box is centered on the current root position, so it must be rebuilt whenever either the
     * size or the position changes.
     */
    private fun updateAABB() {
        val halfX = mAreaSize.x * 0.5F
        val halfY = mAreaSize.y * 0.5F
        val halfZ = mAreaSize.z * 0.5F
        val center = getCenter()
        mMin.set(center.x - halfX, center.y - halfY, center.z - halfZ)
        mMax.set(center.x + halfX, center.y + halfY, center.z + halfZ)
    }

    private var mCenter = Vector3()
    /**
     * Writes into and returns the same mCenter instance on each call, so a caller holding the
     * result sees it change on the next call.
     */
    override fun getCenter(): Vector3 {
        transform.root.getPosition(mCenter)
        return mCenter
    }
    override fun getRadius(): Float {
        return mRadius
    }

    fun getWorldBoundingBox(min: Vector3, max: Vector3) {
        Vector3.fromVector3(min, mMin)
        Vector3.fromVector3(max, mMax)
    }

    /**
     * The radius stays 0 until setAreaSize is called with a nonzero size, so an area that was
     * never sized is not a valid cull sphere.
     */
    override fun isSphereValid(): Boolean {
        return mRadius != 0.0F
    }

    override fun isVisible(): Boolean {
        return mIsVisible
    }

    override fun onDestroy() {
        mListener = null
        super.onDestroy()
    }

    override fun onInvisible() {
        mListener?.onInvisibleModel(this)
    }

    override fun onPositionUpdate(x: Float, y: Float, z: Float) {
        updateAABB()
    }

    override fun onTransformUpdate(transform: ComTransform.Transform) {

    }

    override fun onVisible() {
        mListener?.onVisibleModel(this)
    }

    fun setAreaSize(x: Float, y: Float, z: Float) {
        mAreaSize.set(x, y, z)
        updateAABB()
        // Half the min-to-max diagonal, so it does not depend on the center: size (2, 2, 2) gives
        // a distance of sqrt(12) ≈ 3.46 and a radius of ≈ 1.73.
        mRadius = Vector3.distance(mMin, mMax) * 0.5F
    }

    fun setListener(listener: IRelaxAreaListener?) {
        mListener = listener
    }

    override fun setVisible(visible: Boolean) {
        mIsVisible = visible
    }

    override fun update(time: TimeParam) {
        super.update(time)
        if(isVisible()) {
            mListener?.onKeepVisibleModel(this)
        }
    }
}
