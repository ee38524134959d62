/*
 * 4x4 float matrix stored row-major in m (m[row * 4 + column]), identity by default. Transforms
 * act on column vectors, so the translation sits in the last column. The renderer exchanges
 * matrices as column-ordered arrays, which fromFloatArrayColumnSeq and toFloatArrayColumnSeq
 * convert. The companion helpers write into their first argument and share scratch values.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.sqrt

class Matrix4x4 {
    @JvmField
    val m = FloatArray(16)

    init {
        setIdentity()
    }

    fun setIdentity() {
        m.fill(0f)
        m[0] = 1f
        m[5] = 1f
        m[10] = 1f
        m[15] = 1f
    }

    operator fun get(row: Int, column: Int): Float = m[row * 4 + column]

    companion object {
        private val TempA = Matrix4x4()
        private val TempB = Matrix4x4()
        private val TempC = Matrix4x4()
        private val TempFloatArray = FloatArray(16)
        private val TempDoubleArray = DoubleArray(16)
        private val TempProduct = FloatArray(16)

        fun getTempA(): Matrix4x4 = TempA

        fun getTempB(): Matrix4x4 = TempB

        fun getTempC(): Matrix4x4 = TempC

        fun getTempFloatArray(): FloatArray = TempFloatArray

        fun getTempDoubleArray(): DoubleArray = TempDoubleArray

        fun fromFloatArrayColumnSeq(out: Matrix4x4, array: FloatArray) {
            for (c in 0 until 4) {
                for (r in 0 until 4) {
                    out.m[r * 4 + c] = array[c * 4 + r]
                }
            }
        }

        fun fromFloatArrayColumnSeq(out: Matrix4x4, array: DoubleArray) {
            for (c in 0 until 4) {
                for (r in 0 until 4) {
                    out.m[r * 4 + c] = array[c * 4 + r].toFloat()
                }
            }
        }

        fun toFloatArrayColumnSeq(out: FloatArray, mat: Matrix4x4) {
            for (c in 0 until 4) {
                for (r in 0 until 4) {
                    out[c * 4 + r] = mat.m[r * 4 + c]
                }
            }
        }

        /**
         * out = a * b; out may be a or b.
         */
        fun times(out: Matrix4x4, a: Matrix4x4, b: Matrix4x4) {
            val p = TempProduct
            for (r in 0 until 4) {
                for (c in 0 until 4) {
                    var sum = 0f
                    for (k in 0 until 4) {
                        sum += a.m[r * 4 + k] * b.m[k * 4 + c]
                    }
                    p[r * 4 + c] = sum
                }
            }
            p.copyInto(out.m)
        }

        fun times(out: Vector4, mat: Matrix4x4, v: Vector4) {
            val m = mat.m
            out.set(
                m[0] * v.x + m[1] * v.y + m[2] * v.z + m[3] * v.w,
                m[4] * v.x + m[5] * v.y + m[6] * v.z + m[7] * v.w,
                m[8] * v.x + m[9] * v.y + m[10] * v.z + m[11] * v.w,
                m[12] * v.x + m[13] * v.y + m[14] * v.z + m[15] * v.w
            )
        }

        /**
         * The x, y and z of mat * v; with v.w = 1 this transforms a point.
         */
        fun times(out: Vector3, mat: Matrix4x4, v: Vector4) {
            val m = mat.m
            out.set(
                m[0] * v.x + m[1] * v.y + m[2] * v.z + m[3] * v.w,
                m[4] * v.x + m[5] * v.y + m[6] * v.z + m[7] * v.w,
                m[8] * v.x + m[9] * v.y + m[10] * v.z + m[11] * v.w
            )
        }

        /**
         * mat = translate(position) * rotate(rotation) * scale(scale).
         */
        fun fromTRS(out: Matrix4x4, position: Vector3, rotation: Quaternion, scale: Vector3) {
            val r = Matrix3x3.tempA
            Matrix3x3.fromQuaternion(r, rotation)
            val m = out.m
            for (row in 0 until 3) {
                m[row * 4] = r.m[row * 3] * scale.x
                m[row * 4 + 1] = r.m[row * 3 + 1] * scale.y
                m[row * 4 + 2] = r.m[row * 3 + 2] * scale.z
            }
            m[3] = position.x
            m[7] = position.y
            m[11] = position.z
            m[12] = 0f
            m[13] = 0f
            m[14] = 0f
            m[15] = 1f
        }

        /**
         * Splits an affine matrix without shear into translation, rotation and positive scale.
         */
        fun toTRS(position: Vector3, rotation: Quaternion, scale: Vector3, mat: Matrix4x4) {
            val m = mat.m
            position.set(m[3], m[7], m[11])
            val sx = sqrt(m[0] * m[0] + m[4] * m[4] + m[8] * m[8])
            val sy = sqrt(m[1] * m[1] + m[5] * m[5] + m[9] * m[9])
            val sz = sqrt(m[2] * m[2] + m[6] * m[6] + m[10] * m[10])
            scale.set(sx, sy, sz)
            val r = Matrix3x3.tempA
            for (row in 0 until 3) {
                r.m[row * 3] = if (sx != 0f) m[row * 4] / sx else 0f
                r.m[row * 3 + 1] = if (sy != 0f) m[row * 4 + 1] / sy else 0f
                r.m[row * 3 + 2] = if (sz != 0f) m[row * 4 + 2] / sz else 0f
            }
            Matrix3x3.toQuaternion(rotation, r)
        }

        fun toPosition(out: Vector3, mat: Matrix4x4) {
            out.set(mat.m[3], mat.m[7], mat.m[11])
        }

        /** Unit direction of the matrix's local X axis. */
        fun toRight(out: Vector3, mat: Matrix4x4) {
            out.set(mat.m[0], mat.m[4], mat.m[8])
            out.setNormalize()
        }

        /** Unit direction of the matrix's local Y axis. */
        fun toUp(out: Vector3, mat: Matrix4x4) {
            out.set(mat.m[1], mat.m[5], mat.m[9])
            out.setNormalize()
        }

        /** Unit direction of the matrix's local Z axis. */
        fun toForward(out: Vector3, mat: Matrix4x4) {
            out.set(mat.m[2], mat.m[6], mat.m[10])
            out.setNormalize()
        }
    }
}
