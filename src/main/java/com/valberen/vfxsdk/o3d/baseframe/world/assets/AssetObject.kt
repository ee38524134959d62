/*
 * Base for loaded assets; destroy() forwards to each subclass's onDestroy.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

abstract class AssetObject(
    protected var mManager: AssetsManager
) {
    fun destroy() {
        onDestroy()
    }

    protected abstract fun onDestroy()
}
