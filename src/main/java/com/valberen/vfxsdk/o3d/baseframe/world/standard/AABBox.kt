/*
 * Axis-aligned box kept as min and max corners. It is empty (not valid) after clear until a point
 * or corners are given; center and extent (half size) are derived on each read into owned vectors.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

class AABBox {
    val min = Vector3()
    val max = Vector3()
    private val mCenter = Vector3()
    private val mExtent = Vector3()

    var valid = false
        private set

    val center: Vector3
        get() = mCenter.set((min.x + max.x) * 0.5f, (min.y + max.y) * 0.5f, (min.z + max.z) * 0.5f)

    val extent: Vector3
        get() = mExtent.set((max.x - min.x) * 0.5f, (max.y - min.y) * 0.5f, (max.z - min.z) * 0.5f)

    fun clear() {
        min.setZero()
        max.setZero()
        valid = false
    }

    fun addPoint(p: Vector3) {
        if (!valid) {
            min.set(p)
            max.set(p)
            valid = true
            return
        }
        min.set(kotlin.math.min(min.x, p.x), kotlin.math.min(min.y, p.y), kotlin.math.min(min.z, p.z))
        max.set(kotlin.math.max(max.x, p.x), kotlin.math.max(max.y, p.y), kotlin.math.max(max.z, p.z))
    }

    fun setMinMax(minCorner: Vector3, maxCorner: Vector3) {
        min.set(minCorner)
        max.set(maxCorner)
        valid = true
    }

    /**
     * True when this box and the box spanned by the two corners overlap; the corners may come in
     * any order.
     */
    fun intersectMinMax(a: Vector3, b: Vector3): Boolean {
        if (!valid) return false
        return kotlin.math.min(a.x, b.x) <= max.x && kotlin.math.max(a.x, b.x) >= min.x &&
            kotlin.math.min(a.y, b.y) <= max.y && kotlin.math.max(a.y, b.y) >= min.y &&
            kotlin.math.min(a.z, b.z) <= max.z && kotlin.math.max(a.z, b.z) >= min.z
    }
}
