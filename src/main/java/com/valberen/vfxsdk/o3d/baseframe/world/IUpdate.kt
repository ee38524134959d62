/*
 * Receives the per-frame update with the frame's timing.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

interface IUpdate {
    fun update(time: TimeParam)
}
