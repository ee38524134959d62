/*
 * Two-component float vector. Components are public fields with Java-style accessors; the companion
 * holds a shared scratch value and the static helpers that write into an out argument.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

class Vector2(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f) {

    fun getX(): Float = x

    fun getY(): Float = y

    fun setX(value: Float) {
        x = value
    }

    fun setY(value: Float) {
        y = value
    }

    fun set(x: Float, y: Float): Vector2 {
        this.x = x
        this.y = y
        return this
    }

    fun length2(): Float = x * x + y * y

    fun length(): Float = kotlin.math.sqrt(length2())

    override fun toString(): String = "($x, $y)"

    companion object {
        @JvmField
        val tempA = Vector2()

        fun fromVector2(out: Vector2, v: Vector2) {
            out.x = v.x
            out.y = v.y
        }

        fun lerp(out: Vector2, a: Vector2, b: Vector2, t: Float) {
            out.x = a.x + (b.x - a.x) * t
            out.y = a.y + (b.y - a.y) * t
        }
    }
}
