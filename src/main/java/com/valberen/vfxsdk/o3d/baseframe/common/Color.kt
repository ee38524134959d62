/*
 * RGBA colour with float channels, normally in [0, 1].
 */
package com.valberen.vfxsdk.o3d.baseframe.common

class Color(var r: Float = 0f, var g: Float = 0f, var b: Float = 0f, var a: Float = 1f) {
    fun fromColor(c: Color) {
        r = c.r
        g = c.g
        b = c.b
        a = c.a
    }
}
