/*
 * Loads a glTF binary asynchronously. onActive creates an asset loader and a resource loader on
 * the holder's engine and starts the load; onTick pumps it and reports progress. When progress
 * reaches 1, the asset and both loaders are handed to a GLTFAsset. If deactivation comes before
 * completion, stopLoad tears everything down. onClear only drops references, since a finished
 * GLTFAsset holds them by then.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.parser

import com.valberen.vfxsdk.o3d.baseframe.world.assets.GLTFAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import com.valberen.vfxsdk.o3d.gltfio.AssetLoader
import com.valberen.vfxsdk.o3d.gltfio.FilamentAsset
import com.valberen.vfxsdk.o3d.gltfio.FilamentInstance
import com.valberen.vfxsdk.o3d.gltfio.ResourceLoader
import com.valberen.vfxsdk.o3d.gltfio.UbershaderLoader

class GLBParser(holder: AssetHolder) : AssetParser(holder) {
    /**
     * Two instance slots filled by createInstancedAsset; once loading finishes, each one is
     * destroyed through the GLTFAsset.
     */
    private var mInstance = arrayOfNulls<FilamentInstance?>(2)
    private var mAssetLoader: AssetLoader? = null
    private var mAsset: FilamentAsset? = null
    private var mResourceLoader: ResourceLoader? = null

    private var mNormalizeSkinningWeights = true
    private var mRecomputeBoundingBoxes = false

    /**
     * The pending async load is cancelled and its data evicted before the resource loader is
     * destroyed, and the asset is destroyed through its own loader before that loader is
     * destroyed.
     */
    private fun stopLoad() {
        if (mResourceLoader != null) {
            mResourceLoader!!.asyncCancelLoad()
            mResourceLoader!!.evictResourceData()
            mResourceLoader!!.destroy()
            mResourceLoader = null
        }

        if (mAssetLoader != null) {
            if (mAsset != null) {
                mAssetLoader!!.destroyAsset(mAsset!!)
                mAsset = null
            }
            mAssetLoader!!.destroy()
            mAssetLoader = null
        }
    }

    override fun onActive() {
        super.onActive()
        val buffer = mBuffer!!
        val engine = mHolder.manager.engine
        mAssetLoader = AssetLoader(engine, UbershaderLoader(engine), engine.entityManager)
        mResourceLoader =
            ResourceLoader(engine, mNormalizeSkinningWeights, mRecomputeBoundingBoxes)
        mAsset = mAssetLoader!!.createInstancedAsset(buffer, mInstance)
        if (mAsset != null) {
            mResourceLoader!!.asyncBeginLoad(mAsset!!)
        }
    }

    override fun onDeActive(completed: Boolean) {
        if (!completed) {
            stopLoad()
        }
        super.onDeActive(completed)
    }

    override fun onClear() {
        mAssetLoader = null
        mResourceLoader = null
        mAsset = null
        for (i in mInstance.indices) {
            mInstance[i] = null
        }
    }

    override fun onTick(): Boolean {
        if (mResourceLoader != null) {
            mResourceLoader!!.asyncUpdateLoad()
            mProgress = mResourceLoader!!.asyncGetLoadProgress()
            // Exact comparison: the tick finishes only when the loader reports exactly 1f; any
            // smaller value returns false and polling continues on the next tick.
            if (mProgress == 1f) {
                val asset = GLTFAsset(mAsset!!, mAssetLoader!!, mResourceLoader!!, mHolder.manager)
                for (i in mInstance.indices) {
                    asset.destroyInstance(mInstance[i]!!)
                }

                mAssetObject = asset

                mAsset!!.animator

                mAsset!!.releaseSourceData()
                return true
            }

        }
        return false
    }


}
