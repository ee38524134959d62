/*
 * 3x3 float matrix stored row-major in m (m[row * 3 + column]). Used for rotations: built from a
 * quaternion or from three axis columns, and written out column by column for the renderer.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.sqrt

/**
 * The default is identity: the diagonal m[0], m[4] and m[8] start at 1.
 */
class Matrix3x3 {
    @JvmField
    val m = FloatArray(9).also {
        it[0] = 1f
        it[4] = 1f
        it[8] = 1f
    }

    operator fun get(row: Int, column: Int): Float = m[row * 3 + column]

    operator fun set(row: Int, column: Int, value: Float) {
        m[row * 3 + column] = value
    }

    /**
     * Each vector becomes a column, so the first row holds the x of c0, c1 and c2.
     * fromLookRotation lays out the x, y and z axes this way.
     */
    fun setColumns(c0: Vector3, c1: Vector3, c2: Vector3) {
        m[0] = c0.x; m[1] = c1.x; m[2] = c2.x
        m[3] = c0.y; m[4] = c1.y; m[5] = c2.y
        m[6] = c0.z; m[7] = c1.z; m[8] = c2.z
    }

    companion object {
        /**
         * Shared scratch: fromTRS and toTRS in Matrix4x4 both overwrite it, so a value held in it
         * does not survive those calls.
         */
        @JvmField
        val tempA = Matrix3x3()

        /**
         * These formulas assume a unit quaternion. For example, the identity (0, 0, 0, 1) gives
         * ones on the diagonal.
         */
        fun fromQuaternion(out: Matrix3x3, q: Quaternion) {
            val xx = q.x * q.x
            val yy = q.y * q.y
            val zz = q.z * q.z
            val xy = q.x * q.y
            val xz = q.x * q.z
            val yz = q.y * q.z
            val wx = q.w * q.x
            val wy = q.w * q.y
            val wz = q.w * q.z
            val m = out.m
            m[0] = 1f - 2f * (yy + zz); m[1] = 2f * (xy - wz); m[2] = 2f * (xz + wy)
            m[3] = 2f * (xy + wz); m[4] = 1f - 2f * (xx + zz); m[5] = 2f * (yz - wx)
            m[6] = 2f * (xz - wy); m[7] = 2f * (yz + wx); m[8] = 1f - 2f * (xx + yy)
        }

        /**
         * Expects an orthonormal rotation matrix.
         */
        fun toQuaternion(out: Quaternion, mat: Matrix3x3) {
            val m = mat.m
            val trace = m[0] + m[4] + m[8]
            // The branch picks the largest of the trace and the diagonal entries so that s stays
            // large and the divisions stay stable. For identity, the trace is 3 and s is 4, giving
            // w = 1 and x = y = z = 0.
            if (trace > 0f) {
                val s = sqrt(trace + 1f) * 2f
                out.set((m[7] - m[5]) / s, (m[2] - m[6]) / s, (m[3] - m[1]) / s, 0.25f * s)
            } else if (m[0] > m[4] && m[0] > m[8]) {
                val s = sqrt(1f + m[0] - m[4] - m[8]) * 2f
                out.set(0.25f * s, (m[1] + m[3]) / s, (m[2] + m[6]) / s, (m[7] - m[5]) / s)
            } else if (m[4] > m[8]) {
                val s = sqrt(1f + m[4] - m[0] - m[8]) * 2f
                out.set((m[1] + m[3]) / s, 0.25f * s, (m[5] + m[7]) / s, (m[2] - m[6]) / s)
            } else {
                val s = sqrt(1f + m[8] - m[0] - m[4]) * 2f
                out.set((m[2] + m[6]) / s, (m[5] + m[7]) / s, 0.25f * s, (m[3] - m[1]) / s)
            }
            // Renormalizing absorbs rounding and slight non-orthonormal input.
            out.setNormalize()
        }

        fun toFloatArrayColumnSeq(out: FloatArray, mat: Matrix3x3) {
            for (c in 0 until 3) {
                for (r in 0 until 3) {
                    // This transposes into column order, so for example out[1] receives m[3].
                    out[c * 3 + r] = mat.m[r * 3 + c]
                }
            }
        }

        /**
         * out = mat * v; out may be v itself.
         */
        fun times(out: Vector3, mat: Matrix3x3, v: Vector3) {
            // All three results are computed before set, so out may be the same object as v.
            val m = mat.m
            out.set(
                m[0] * v.x + m[1] * v.y + m[2] * v.z,
                m[3] * v.x + m[4] * v.y + m[5] * v.z,
                m[6] * v.x + m[7] * v.y + m[8] * v.z
            )
        }
    }
}
