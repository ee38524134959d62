/*
 * Rotation quaternion (x, y, z, w), identity by default. Euler angles are in degrees and compose
 * as yaw about Y, then pitch about X, then roll about Z (q = qy * qx * qz); toEulerAngles inverts
 * that order. fromLookRotation turns +Z toward the given direction. The companion helpers write
 * into their first argument, and tempA is a shared scratch value.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Quaternion(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var z: Float = 0f,
    @JvmField var w: Float = 1f
) {

    constructor(q: Quaternion) : this(q.x, q.y, q.z, q.w)

    fun getX(): Float = x

    fun getY(): Float = y

    fun getZ(): Float = z

    fun getW(): Float = w

    fun set(x: Float, y: Float, z: Float, w: Float): Quaternion {
        this.x = x
        this.y = y
        this.z = z
        this.w = w
        return this
    }

    /** Component by index: 0 x, 1 y, 2 z, 3 w. */
    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        3 -> w
        else -> throw IndexOutOfBoundsException("Quaternion index $index")
    }

    operator fun set(index: Int, value: Float) {
        when (index) {
            0 -> x = value
            1 -> y = value
            2 -> z = value
            3 -> w = value
            else -> throw IndexOutOfBoundsException("Quaternion index $index")
        }
    }

    fun setIdentity() {
        set(0f, 0f, 0f, 1f)
    }

    fun setNormalize() {
        val len = sqrt(x * x + y * y + z * z + w * w)
        if (len > 0f) {
            x /= len
            y /= len
            z /= len
            w /= len
        }
    }

    override fun toString(): String = "($x, $y, $z, $w)"

    companion object {
        private val DEG_TO_RAD = (kotlin.math.PI / 180.0).toFloat()
        private val RAD_TO_DEG = (180.0 / kotlin.math.PI).toFloat()

        @JvmField
        val tempA = Quaternion()

        fun getTempA(): Quaternion = tempA

        fun fromQuaternion(out: Quaternion, q: Quaternion) {
            out.set(q.x, q.y, q.z, q.w)
        }

        fun dot(a: Quaternion, b: Quaternion): Float = a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w

        /**
         * out = a * b: b is applied first, then a.
         */
        fun times(out: Quaternion, a: Quaternion, b: Quaternion) {
            val x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y
            val y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x
            val z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w
            val w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z
            out.set(x, y, z, w)
        }

        /**
         * Rotates v by q into out; out may be v itself.
         */
        fun times(out: Vector3, q: Quaternion, v: Vector3) {
            // t = 2 * cross(q.xyz, v); out = v + w * t + cross(q.xyz, t)
            val tx = 2f * (q.y * v.z - q.z * v.y)
            val ty = 2f * (q.z * v.x - q.x * v.z)
            val tz = 2f * (q.x * v.y - q.y * v.x)
            val rx = v.x + q.w * tx + (q.y * tz - q.z * ty)
            val ry = v.y + q.w * ty + (q.z * tx - q.x * tz)
            val rz = v.z + q.w * tz + (q.x * ty - q.y * tx)
            out.set(rx, ry, rz)
        }

        fun inverse(out: Quaternion, q: Quaternion) {
            val n = dot(q, q)
            if (n <= 0f) {
                out.setIdentity()
                return
            }
            out.set(-q.x / n, -q.y / n, -q.z / n, q.w / n)
        }

        /**
         * Spherical interpolation along the shorter arc; t = 0 gives a, t = 1 gives b.
         */
        fun slerp(out: Quaternion, a: Quaternion, b: Quaternion, t: Float) {
            var bx = b.x
            var by = b.y
            var bz = b.z
            var bw = b.w
            var cos = dot(a, b)
            if (cos < 0f) {
                cos = -cos
                bx = -bx
                by = -by
                bz = -bz
                bw = -bw
            }
            val s0: Float
            val s1: Float
            if (cos > 0.9995f) {
                s0 = 1f - t
                s1 = t
            } else {
                val angle = acos(cos.coerceAtMost(1f))
                val sinAngle = sin(angle)
                s0 = sin((1f - t) * angle) / sinAngle
                s1 = sin(t * angle) / sinAngle
            }
            out.set(a.x * s0 + bx * s1, a.y * s0 + by * s1, a.z * s0 + bz * s1, a.w * s0 + bw * s1)
            out.setNormalize()
        }

        fun fromEulerAngle(out: Quaternion, angle: Vector3) {
            fromEulerAngle(out, angle.x, angle.y, angle.z)
        }

        fun fromEulerAngle(out: Quaternion, x: Float, y: Float, z: Float) {
            val hx = x * DEG_TO_RAD * 0.5f
            val hy = y * DEG_TO_RAD * 0.5f
            val hz = z * DEG_TO_RAD * 0.5f
            val cx = cos(hx)
            val sx = sin(hx)
            val cy = cos(hy)
            val sy = sin(hy)
            val cz = cos(hz)
            val sz = sin(hz)
            // qy * qx * qz
            out.set(
                cy * sx * cz + sy * cx * sz,
                sy * cx * cz - cy * sx * sz,
                cy * cx * sz - sy * sx * cz,
                cy * cx * cz + sy * sx * sz
            )
        }

        /**
         * Degrees; x in [-90, 90], y and z in (-180, 180].
         */
        fun toEulerAngles(out: Vector3, q: Quaternion) {
            val m12 = 2f * (q.y * q.z - q.w * q.x)
            val sx = (-m12).coerceIn(-1f, 1f)
            val ax = asin(sx)
            val ay: Float
            val az: Float
            if (abs(sx) < 0.9999f) {
                val m02 = 2f * (q.x * q.z + q.w * q.y)
                val m22 = 1f - 2f * (q.x * q.x + q.y * q.y)
                val m10 = 2f * (q.x * q.y + q.w * q.z)
                val m11 = 1f - 2f * (q.x * q.x + q.z * q.z)
                ay = atan2(m02, m22)
                az = atan2(m10, m11)
            } else {
                val m20 = 2f * (q.x * q.z - q.w * q.y)
                val m00 = 1f - 2f * (q.y * q.y + q.z * q.z)
                ay = atan2(-m20, m00)
                az = 0f
            }
            out.set(ax * RAD_TO_DEG, ay * RAD_TO_DEG, az * RAD_TO_DEG)
        }

        fun fromLookRotation(out: Quaternion, forward: Vector3, up: Vector3) {
            fromLookRotation(out, forward, up, Vector3(), Vector3(), Vector3(), Matrix3x3())
        }

        /**
         * Builds the rotation whose +Z axis points along forward and whose +Y axis lies in the
         * plane of forward and up. tempA..tempC and tempMatrix are scratch values.
         */
        fun fromLookRotation(
            out: Quaternion,
            forward: Vector3,
            up: Vector3,
            tempA: Vector3,
            tempB: Vector3,
            tempC: Vector3,
            tempMatrix: Matrix3x3
        ) {
            val zAxis = tempA
            zAxis.set(forward)
            zAxis.setNormalize()
            if (zAxis.length2() == 0f) {
                out.setIdentity()
                return
            }
            val xAxis = tempB
            Vector3.cross(xAxis, up, zAxis)
            if (xAxis.length2() < 1e-12f) {
                // forward is parallel to up: pick any axis perpendicular to it
                Vector3.cross(xAxis, if (abs(zAxis.x) < 0.9f) Vector3.right else Vector3.forward, zAxis)
            }
            xAxis.setNormalize()
            val yAxis = tempC
            Vector3.cross(yAxis, zAxis, xAxis)
            tempMatrix.setColumns(xAxis, yAxis, zAxis)
            Matrix3x3.toQuaternion(out, tempMatrix)
        }
    }
}
