/*
 * Loads one file in two phases, both driven by onLoading. First a buffer loader chosen by seek
 * type reads the bytes; then a parser chosen by the URL's extension turns them into an
 * AssetObject. Progress is split evenly, with the loader filling 0 to 0.5 and the parser 0.5 to 1.
 * Any failure logs the problem, releases the loader and parser, and returns true, so the base
 * class still finishes the load, just without an asset.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.holder

import com.valberen.vfxsdk.o3d.baseframe.utils.LogUtils
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsManager
import com.valberen.vfxsdk.o3d.baseframe.world.assets.loader.BufferLoader
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.AssetParser

/**
 * @Desc SingleFileAssetHolder
 */
class SingleFileAssetHolder(manager: AssetsManager) : AssetHolder(manager) {

    private var mLoader: BufferLoader? = null
    private var mParser: AssetParser? = null
    /**
     * The inner phase, kept apart from the base load state; Error is set only just before
     * onLoading returns true.
     */
    private var mState = State.None

    private fun clearLoaderParser() {
        mLoader?.clear()
        mParser?.clear()
        mLoader = null
        mParser = null
    }

    /**
     * Clears the loader and parser before marking the error, so nothing is left holding the
     * buffer.
     */
    private fun loadError(message: String) {
        clearLoaderParser()
        mState = State.Error
        LogUtils.e("AssetsManager", message)
    }

    override fun onDestroy() {
        clearLoaderParser()
    }

    override fun onLoading(deltaTime: Float): Boolean {
        // Loader progress is scaled into the first half, so a loader at 0.6 reports 0.3 overall.
        if (mState == State.LoadBytes) {
            val buffer = mLoader!!
            buffer.tick(deltaTime)
            mProgress = buffer.loadProgress * 0.5f
            if (buffer.isFinish()) {
                val data = buffer.buffer
                if (data == null) {
                    loadError("load bytes fail")
                    return true
                }
                // The state switches to ParserBytes inside this call, so the block below starts
                // parsing in the same tick the bytes arrive.
                mParser = try {
                    createParserByExtension()
                } catch (e: Exception) {
                    null
                }
                if (mParser == null) {
                    loadError("create parser fail")
                    return true
                }
                mParser!!.setBuffer(data)
                mParser!!.active()
                mState = State.ParserBytes
            }
        }

        if (mState == State.ParserBytes) {
            val parser = mParser!!
            parser.tick(deltaTime)
            // Parser progress is mapped into the second half, so a parser at 0.4 reports 0.7
            // overall.
            mProgress = parser.parseProgress * 0.5f + 0.5f
            if (!parser.isFinish()) {
                return false
            }
            mAsset = parser.assetObject
            if (mAsset != null) {
                // Once the asset is obtained, the loader's buffer and the parser are released;
                // only mAsset is kept.
                clearLoaderParser()
                return true
            } else {
                loadError("parse asset object fail")
                return true
            }
        }

        return false
    }

    override fun onStartLoad() {
        mLoader = createLoaderBySeekType()
        mLoader?.active()
        mState = State.LoadBytes
    }

    override fun onStopLoad() {
        clearLoaderParser()
    }

    enum class State {
        None,
        LoadBytes,
        ParserBytes,
        Error
    }
}
