/*
 * Reads the holder's URL from the app's packaged assets through the manager's Context. The whole
 * read happens during activation, so progress is already 1 and the first tick reports that the
 * action is finished.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.loader

import com.valberen.vfxsdk.o3d.baseframe.utils.IOUtils
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder

/**
 * @Desc ContextAssetsLoader
 */
class ContextAssetsLoader(assetHolder: AssetHolder) : BufferLoader(assetHolder) {
    override fun onActive() {
        super.onActive()
        val context = mHolder.manager.context
        // Without a Context, packaged assets cannot be opened, so activation throws instead of
        // leaving the buffer null.
        if (context == null) {
            throw RuntimeException("AssetsManager's context is null")
        }
        mBuffer = IOUtils.loadBufferFromAssets(mHolder.url, context)
        mProgress = 1f
    }

    override fun onClear() {
    }

    override fun onTick(): Boolean {
        return true
    }
}
