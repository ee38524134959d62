/*
 * Three-component float vector. Components are public fields with Java-style accessors. The
 * companion holds shared scratch values (tempA..tempC), the unit axes and static helpers that write
 * their result into the first argument, so the per-frame code allocates nothing. forward is +Z,
 * the axis a look rotation turns toward its target direction.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.sqrt

/**
 * Components are public mutable fields, and callers change them in place.
 */
class Vector3(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f, @JvmField var z: Float = 0f) {

    constructor(v: Vector3) : this(v.x, v.y, v.z)

    fun getX(): Float = x

    fun getY(): Float = y

    fun getZ(): Float = z

    fun setX(value: Float) {
        x = value
    }

    fun setY(value: Float) {
        y = value
    }

    fun setZ(value: Float) {
        z = value
    }

    fun set(x: Float, y: Float, z: Float): Vector3 {
        this.x = x
        this.y = y
        this.z = z
        return this
    }

    fun set(v: Vector3): Vector3 = set(v.x, v.y, v.z)

    fun setZero() {
        set(0f, 0f, 0f)
    }

    /**
     * Scales to unit length; a zero vector stays zero.
     */
    fun setNormalize() {
        // The zero check avoids dividing by zero. fromLookRotation relies on a zero vector staying
        // zero to detect a zero forward.
        val len = length()
        if (len > 0f) {
            x /= len
            y /= len
            z /= len
        }
    }

    fun setReverse() {
        x = -x
        y = -y
        z = -z
    }

    fun length2(): Float = x * x + y * y + z * z

    fun length(): Float = sqrt(length2())

    /**
     * Unlike the companion helpers, these operators allocate a new Vector3 on each call.
     */
    operator fun minus(v: Vector3): Vector3 = Vector3(x - v.x, y - v.y, z - v.z)

    operator fun plus(v: Vector3): Vector3 = Vector3(x + v.x, y + v.y, z + v.z)

    override fun toString(): String = "($x, $y, $z)"

    companion object {
        /**
         * Scratch values are shared by every caller. Two helpers that use the same one at once
         * overwrite each other's data.
         */
        @JvmField
        val tempA = Vector3()
        @JvmField
        val tempB = Vector3()
        @JvmField
        val tempC = Vector3()

        /**
         * These constants have writable fields, so a write into one changes it for every user.
         * fromLookRotation passes right and forward only as inputs.
         */
        @JvmField
        val zero = Vector3(0f, 0f, 0f)
        @JvmField
        val one = Vector3(1f, 1f, 1f)
        @JvmField
        val up = Vector3(0f, 1f, 0f)
        @JvmField
        val right = Vector3(1f, 0f, 0f)
        @JvmField
        val forward = Vector3(0f, 0f, 1f)

        fun getTempA(): Vector3 = tempA

        fun getTempB(): Vector3 = tempB

        fun getTempC(): Vector3 = tempC

        fun fromVector3(out: Vector3, v: Vector3) {
            out.x = v.x
            out.y = v.y
            out.z = v.z
        }

        /**
         * The w component is dropped without dividing by it.
         */
        fun fromVector4(out: Vector3, v: Vector4) {
            out.x = v.x
            out.y = v.y
            out.z = v.z
        }

        fun plus(out: Vector3, a: Vector3, b: Vector3) {
            out.set(a.x + b.x, a.y + b.y, a.z + b.z)
        }

        fun minus(out: Vector3, a: Vector3, b: Vector3) {
            out.set(a.x - b.x, a.y - b.y, a.z - b.z)
        }

        fun times(out: Vector3, a: Vector3, s: Float) {
            out.set(a.x * s, a.y * s, a.z * s)
        }

        fun dot(a: Vector3, b: Vector3): Float = a.x * b.x + a.y * b.y + a.z * b.z

        /**
         * All three components are computed before set, so out may alias a or b. For example,
         * cross(right, up) gives (0, 0, 1), which is forward.
         */
        fun cross(out: Vector3, a: Vector3, b: Vector3) {
            out.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x)
        }

        fun distance(a: Vector3, b: Vector3): Float {
            val dx = a.x - b.x
            val dy = a.y - b.y
            val dz = a.z - b.z
            return sqrt(dx * dx + dy * dy + dz * dz)
        }

        /**
         * t is not clamped: with a = 0, b = 1 and t = 2, the result extrapolates to 2.
         */
        fun lerp(out: Vector3, a: Vector3, b: Vector3, t: Float) {
            out.set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t)
        }
    }
}
