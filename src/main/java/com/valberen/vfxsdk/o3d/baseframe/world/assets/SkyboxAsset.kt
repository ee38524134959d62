/*
 * Holds a skybox and frees it through the manager's engine on destroy. A second destroy does
 * nothing, and reading skybox afterwards throws.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import com.valberen.vfxsdk.o3d.filament.Skybox

class SkyboxAsset(skybox: Skybox, manager: AssetsManager) : AssetObject(manager) {
    private var mSkyBox: Skybox? = null

    init {
        mSkyBox = skybox
    }

    override fun onDestroy() {
        val skyBox = mSkyBox
        if (skyBox != null) {
            mManager.engine.destroySkybox(skyBox)
            mSkyBox = null
        }
    }

    val skybox: Skybox
        get() = mSkyBox!!
}
