/*
 * Holds an indirect light and frees it through the manager's engine on destroy. Nulling the field
 * makes a repeat destroy do nothing, and reading ibl afterwards throws.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import com.valberen.vfxsdk.o3d.filament.IndirectLight

class IBLAsset(ibl: IndirectLight, manager: AssetsManager) : AssetObject(manager) {
    private var mIBL: IndirectLight? = null

    init {
        mIBL = ibl
    }

    override fun onDestroy() {
        val ibl = mIBL
        if (ibl != null) {
            mManager.engine.destroyIndirectLight(ibl)
            mIBL = null
        }
    }

    val ibl: IndirectLight
        get() = mIBL!!
}
