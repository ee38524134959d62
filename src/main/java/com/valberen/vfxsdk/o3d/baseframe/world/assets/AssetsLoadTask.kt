/*
 * Wraps one asset request to the AssetsManager, relays its completion callback to a single
 * listener, and can be cancelled. The seek type is copied from the manager when the task is built.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder

class AssetsLoadTask(private val mManager: AssetsManager) : AssetHolder.IAssetLoadOverListener {
    private var mUrl: String
    private var mLoadURL: String

    private var mListener: AssetHolder.IAssetLoadOverListener? = null
    private var mLoading = false
    private var mSeekType: ASSETS_SEEK_TYPE

    init {
        mUrl = ""
        mLoadURL = ""
        mSeekType = mManager.assetsSeekType
    }

    fun cancel() {
        if (mLoading) {
            // Uses mLoadURL rather than mUrl, so the listener is removed from the holder it was
            // registered on even if url() has changed since.
            mManager.removeListener(mLoadURL, this)
        }
        mLoading = false
    }

    fun listener(listener: AssetHolder.IAssetLoadOverListener): AssetsLoadTask {
        mListener = listener
        return this
    }

    fun load() {
        // Reloading first detaches any earlier request.
        cancel()
        if (mUrl.isEmpty()) {
            return
        }
        if (mListener == null) {
            return
        }
        mLoading = true
        mLoadURL = mUrl
        mManager.loadSingleAsset(mUrl, this, mSeekType)
    }

    override fun onAssetLoadOver(holder: AssetHolder) {
        mLoading = false
        mListener?.onAssetLoadOver(holder)
    }

    fun seekType(type: ASSETS_SEEK_TYPE): AssetsLoadTask {
        this.mSeekType = type
        return this
    }

    fun url(url: String): AssetsLoadTask {
        this.mUrl = url
        return this
    }
}
