/*
 * Reads the file at the manager's local parent path joined with the holder's URL, all during
 * activation, so the first tick finishes.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.loader

import com.valberen.vfxsdk.o3d.baseframe.utils.IOUtils
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder

/**
 * @Desc LocalFileLoader
 */
class LocalFileLoader(assetHolder: AssetHolder) : BufferLoader(assetHolder) {
    override fun onActive() {
        super.onActive()
        // The parts are joined with no separator: "/sdcard/vfx/" plus "a.glb" gives
        // "/sdcard/vfx/a.glb", so the parent path must end with a slash.
        val path = "${mHolder.manager.localParentPath}${mHolder.url}"
        mBuffer = IOUtils.loadBufferFromFile(path)
        mProgress = 1f
    }

    override fun onClear() {

    }

    override fun onTick(): Boolean {
        return true
    }
}
