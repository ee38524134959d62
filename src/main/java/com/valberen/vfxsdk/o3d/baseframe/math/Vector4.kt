/*
 * Four-component float vector, used for homogeneous points (w = 1) and for planes stored as
 * normal and offset. Components are public fields with Java-style accessors.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

class Vector4(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var z: Float = 0f,
    @JvmField var w: Float = 0f
) {

    fun getX(): Float = x

    fun getY(): Float = y

    fun getZ(): Float = z

    fun getW(): Float = w

    fun setX(value: Float) {
        x = value
    }

    fun setY(value: Float) {
        y = value
    }

    fun setZ(value: Float) {
        z = value
    }

    fun setW(value: Float) {
        w = value
    }

    fun set(x: Float, y: Float, z: Float, w: Float): Vector4 {
        this.x = x
        this.y = y
        this.z = z
        this.w = w
        return this
    }

    fun set(v: Vector3, w: Float): Vector4 = set(v.x, v.y, v.z, w)

    override fun toString(): String = "($x, $y, $z, $w)"

    companion object {
        private val TempA = Vector4()
        private val TempB = Vector4()

        fun getTempA(): Vector4 = TempA

        fun getTempB(): Vector4 = TempB
    }
}
