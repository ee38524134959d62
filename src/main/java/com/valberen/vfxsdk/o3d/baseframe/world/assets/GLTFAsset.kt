/*
 * Owns a loaded glTF asset together with its asset and resource loaders, and hands out instances
 * of it through a pool. createInstance reuses a released instance or asks the AssetLoader for a
 * new one. destroyInstance returns instances to the pool.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import com.valberen.vfxsdk.o3d.baseframe.utils.pool.ObjectPool
import com.valberen.vfxsdk.o3d.gltfio.AssetLoader
import com.valberen.vfxsdk.o3d.gltfio.FilamentAsset
import com.valberen.vfxsdk.o3d.gltfio.FilamentInstance
import com.valberen.vfxsdk.o3d.gltfio.ResourceLoader

class GLTFAsset(
    filamentAssets: FilamentAsset,
    assetLoader: AssetLoader,
    resourceLoader: ResourceLoader,
    manager: AssetsManager
) : AssetObject(manager) {
    private var mFilamentAssets: FilamentAsset
    private var mAssetLoader: AssetLoader
    private var mResourceLoader: ResourceLoader

    init {
        mFilamentAssets = filamentAssets
        mAssetLoader = assetLoader
        mResourceLoader = resourceLoader
    }

    private val mPool: FilamentInstancePool = FilamentInstancePool()

    val filamentAssets: FilamentAsset
        get() = mFilamentAssets

    override fun onDestroy() {
        // Teardown runs from pooled instances through resource data to the asset, and the loader
        // is destroyed last because destroyAsset is called on it.
        mPool.clear()
        mResourceLoader.evictResourceData()
        mResourceLoader.destroy()
        mAssetLoader.destroyAsset(mFilamentAssets)
        mAssetLoader.destroy()
    }

    fun createInstance(): FilamentInstance {
        return mPool.create()
    }

    fun destroyInstance(instance: FilamentInstance) {
        // An instance already back in the pool is skipped so it is not released twice.
        if (mPool.isRecycled(instance)) {
            return
        }
        mPool.release(instance)
    }

    inner class FilamentInstancePool : ObjectPool<FilamentInstance>() {
        override fun onClear() {
        }

        override fun onNewItem(): FilamentInstance {
            return mAssetLoader.createInstance(mFilamentAssets)!!
        }

        override fun onSpawnItem(t: FilamentInstance) {
        }

        override fun onRecycleItem(t: FilamentInstance) {
        }

        override fun onReleaseItem(t: FilamentInstance) {
        }
    }
}
