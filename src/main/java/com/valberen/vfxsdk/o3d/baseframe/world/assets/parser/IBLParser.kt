/*
 * Builds an indirect light from a KTX buffer on the holder's engine synchronously in onActive and
 * wraps it in an IBLAsset; onTick returns true on its first call and onClear has nothing to
 * release.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.parser

import com.valberen.vfxsdk.o3d.baseframe.world.assets.IBLAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import com.valberen.vfxsdk.o3d.utils.KTXLoader

class IBLParser(holder: AssetHolder) : AssetParser(holder) {
    override fun onActive() {
        super.onActive()
        val buffer = mBuffer!!
        val indirectLight = KTXLoader.createIndirectLight(mHolder.manager.engine, buffer)
        mAssetObject = IBLAsset(indirectLight, mHolder.manager)
    }

    override fun onTick(): Boolean {
        return true
    }

    override fun onClear() {

    }
}
