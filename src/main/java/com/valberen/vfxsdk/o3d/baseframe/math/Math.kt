/*
 * Scalar and geometry helpers of the frame: interpolation, clamping, angle wrapping, a Catmull-Rom
 * point, plane building and the ray/box and sphere/frustum tests used for picking and culling.
 * Angles are in degrees. A plane is a Vector4 (nx, ny, nz, d) with nx*x + ny*y + nz*z + d = 0, its
 * normal pointing into the kept half-space.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Math {
    companion object {
        fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t

        fun clamp01(value: Float): Float = if (value < 0f) 0f else if (value > 1f) 1f else value

        fun magnitude(x: Float, y: Float): Float = sqrt(x * x + y * y)

        /**
         * Wraps an angle into [-180, 180): 190 gives -170 and -200 gives 160.
         */
        fun restrictRoll(angle: Float): Float {
            var a = angle % 360f
            if (a >= 180f) {
                a -= 360f
            } else if (a < -180f) {
                a += 360f
            }
            return a
        }

        /**
         * Turns v about the world Y axis by angle degrees into out; tempMatrix is scratch.
         */
        fun rotateAroundYAxis(out: Vector3, angle: Float, v: Vector3, tempMatrix: Matrix3x3) {
            val rad = angle * (kotlin.math.PI / 180.0).toFloat()
            val c = cos(rad)
            val s = sin(rad)
            val m = tempMatrix.m
            m[0] = c; m[1] = 0f; m[2] = s
            m[3] = 0f; m[4] = 1f; m[5] = 0f
            m[6] = -s; m[7] = 0f; m[8] = c
            Matrix3x3.times(out, tempMatrix, v)
        }

        /**
         * Centripetal-free (uniform) Catmull-Rom point between p1 (t = 0) and p2 (t = 1).
         */
        fun calculateCatmullRomPosition(out: Vector3, t: Float, p0: Vector3, p1: Vector3, p2: Vector3, p3: Vector3) {
            val t2 = t * t
            val t3 = t2 * t
            fun axis(a: Float, b: Float, c: Float, d: Float): Float =
                0.5f * (2f * b + (-a + c) * t + (2f * a - 5f * b + 4f * c - d) * t2 + (-a + 3f * b - 3f * c + d) * t3)
            out.set(axis(p0.x, p1.x, p2.x, p3.x), axis(p0.y, p1.y, p2.y, p3.y), axis(p0.z, p1.z, p2.z, p3.z))
        }

        /**
         * Plane through a, b and c with normal cross(b - a, c - a), normalized.
         */
        fun triangleToPlane(
            out: Vector4,
            a: Vector3,
            b: Vector3,
            c: Vector3,
            tempA: Vector3,
            tempB: Vector3,
            tempC: Vector3
        ) {
            Vector3.minus(tempA, b, a)
            Vector3.minus(tempB, c, a)
            Vector3.cross(tempC, tempA, tempB)
            tempC.setNormalize()
            out.set(tempC, -Vector3.dot(tempC, a))
        }

        /**
         * Slab test of the ray start + s * direction (s >= 0) against the box [min, max].
         */
        fun isRayIntersectAABB(start: Vector3, direction: Vector3, min: Vector3, max: Vector3): Boolean {
            var tMin = 0f
            var tMax = Float.MAX_VALUE
            val o = floatArrayOf(start.x, start.y, start.z)
            val d = floatArrayOf(direction.x, direction.y, direction.z)
            val lo = floatArrayOf(min.x, min.y, min.z)
            val hi = floatArrayOf(max.x, max.y, max.z)
            for (i in 0 until 3) {
                if (kotlin.math.abs(d[i]) < 1e-8f) {
                    if (o[i] < lo[i] || o[i] > hi[i]) return false
                } else {
                    var t1 = (lo[i] - o[i]) / d[i]
                    var t2 = (hi[i] - o[i]) / d[i]
                    if (t1 > t2) {
                        val t = t1
                        t1 = t2
                        t2 = t
                    }
                    if (t1 > tMin) tMin = t1
                    if (t2 < tMax) tMax = t2
                    if (tMin > tMax) return false
                }
            }
            return true
        }

        /**
         * False once the sphere lies wholly on the outer side of any plane.
         */
        fun isSphereIntersectViewFrustum(center: Vector3, radius: Float, planes: Array<Vector4>): Boolean {
            for (p in planes) {
                val distance = p.x * center.x + p.y * center.y + p.z * center.z + p.w
                if (distance < -radius) {
                    return false
                }
            }
            return true
        }
    }
}
