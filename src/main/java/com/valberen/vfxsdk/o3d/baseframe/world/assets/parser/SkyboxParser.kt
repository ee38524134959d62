/*
 * Builds a skybox from a KTX buffer on the holder's engine synchronously in onActive and wraps it
 * in a SkyboxAsset; onTick returns true on its first call and onClear has nothing to release.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.parser

import com.valberen.vfxsdk.o3d.baseframe.world.assets.SkyboxAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import com.valberen.vfxsdk.o3d.utils.KTXLoader

class SkyboxParser(holder: AssetHolder) : AssetParser(holder) {
    override fun onActive() {
        super.onActive()
        val buffer = mBuffer!!
        val skybox = KTXLoader.createSkybox(mHolder.manager.engine, buffer)
        mAssetObject = SkyboxAsset(skybox, mHolder.manager)
    }

    override fun onTick(): Boolean {
        return true
    }

    override fun onClear() {

    }
}
