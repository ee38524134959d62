/*
 * Receives the late per-frame update, which runs after every update of the same frame.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

interface ILateUpdate {
    fun lateUpdate(time: TimeParam)
}
