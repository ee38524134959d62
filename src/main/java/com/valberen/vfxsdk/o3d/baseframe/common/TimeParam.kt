/*
 * Per-frame timing values, where frameTimeNanos defaults to System.nanoTime() at construction.
 */
package com.valberen.vfxsdk.o3d.baseframe.common

data class TimeParam(
    var deltaTime: Float,
    var time: Float,
    var frameTimeNanos: Long = System.nanoTime()
)
