/*
 * Tracks the loading of a single asset named by a URL. Callers set the seek type and URL, call
 * startLoad, and then call update every frame until the subclass's onLoading reports that it is
 * done. The load state only moves forward from None to Loading to LoadOver, so a holder loads at
 * most once. Finishing and stopping both end in LoadOver and notify the registered listeners a
 * single time. Subclasses supply the loading steps and use the helpers here to choose a buffer
 * loader by seek type and a parser by file extension.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.holder

import com.valberen.vfxsdk.o3d.baseframe.common.Event
import com.valberen.vfxsdk.o3d.baseframe.utils.CommonUtils
import com.valberen.vfxsdk.o3d.baseframe.world.assets.ASSETS_SEEK_TYPE
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetObject
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsManager
import com.valberen.vfxsdk.o3d.baseframe.world.assets.loader.BufferLoader
import com.valberen.vfxsdk.o3d.baseframe.world.assets.loader.ContextAssetsLoader
import com.valberen.vfxsdk.o3d.baseframe.world.assets.loader.LocalFileLoader
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.AssetParser
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.GLBParser
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.IBLParser
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.JsonParser
import com.valberen.vfxsdk.o3d.baseframe.world.assets.parser.SkyboxParser

/**
 * @Desc AssetHolder
 */
abstract class AssetHolder(manager: AssetsManager) {

    /**
     * Load progress from 0 to 1, written by subclasses while loading; update sets it to exactly 1
     * when onLoading reports completion.
     */
    protected var mProgress = 0f
    protected var mManager = manager
    protected var mSeekType = ASSETS_SEEK_TYPE.LOCAL_FILE
    protected var mURL = ""
    protected var mAsset: AssetObject? = null

    protected var mEvent = AssetLoadOverEvent()

    val manager: AssetsManager
        get() = mManager

    val progress: Float
        get() = mProgress

    val url: String
        get() = mURL

    /**
     * A listener added after the load is over is called at once rather than stored, because the
     * event list has already been cleared and would never fire again.
     */
    fun addLoadOverListener(listener: IAssetLoadOverListener) {
        if (isAssetLoadOver()) {
            listener.onAssetLoadOver(this)
        } else {
            mEvent.addListener(listener)
        }
    }

    protected fun createLoaderBySeekType(): BufferLoader? {
        return when (mSeekType) {
            ASSETS_SEEK_TYPE.LOCAL_ASSETS -> {
                ContextAssetsLoader(this)
            }
            ASSETS_SEEK_TYPE.LOCAL_FILE -> {
                LocalFileLoader(this)
            }
        }
    }

    /**
     * The parser is chosen from the URL's extension, so "scene.glb" gives a GLBParser; an unknown
     * extension reaches the elvis branch and throws with the URL instead of returning null.
     */
    protected fun createParserByExtension(): AssetParser? {
        val extension = CommonUtils.getFileExtension(mURL)
        return when (extension) {
            "json" -> JsonParser(this)
            "glb" -> GLBParser(this)
            "skybox" -> SkyboxParser(this)
            "ibl" -> IBLParser(this)
            else -> null
        } ?: throw RuntimeException("createParserByExtension fail:${mURL}")
    }

    /**
     * stopLoad runs first so that a load still in progress notifies its listeners before the event
     * list is cleared; the asset is destroyed last.
     */
    fun destroy() {
        stopLoad()
        onDestroy()
        mEvent.clear()
        mAsset?.destroy()
        mAsset = null
    }

    /**
     * Returns null while no asset is held; the cast is unchecked, so the caller's T must match the
     * type of the stored asset.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AssetObject> getAsset(): T? {
        return mAsset as? T
    }

    /**
     * The list is cleared after notifying, so each listener is called at most once per holder.
     */
    protected fun invokeListeners() {
        mEvent.onAssetLoadOver(this)
        mEvent.clear()
    }

    fun isAssetLoadOver(): Boolean {
        return mLoadState == LoadState.LoadOver
    }

    fun isLoading(): Boolean {
        return mLoadState == LoadState.Loading
    }

    protected abstract fun onDestroy()

    protected abstract fun onLoading(deltaTime: Float): Boolean

    protected abstract fun onStartLoad()

    protected abstract fun onStopLoad()

    fun removeLoadOverListener(listener: IAssetLoadOverListener) {
        mEvent.removeListener(listener)
    }

    fun setLoadOptions(seekType: ASSETS_SEEK_TYPE, url: String) {
        mSeekType = seekType
        mURL = url
    }

    /**
     * Only a fresh holder can start; calls made while loading or after the load is over are
     * ignored.
     */
    fun startLoad() {
        if (mLoadState != LoadState.None) {
            return
        }
        mProgress = 0f
        onStartLoad()
        mLoadState = LoadState.Loading
    }

    /**
     * A stop counts as completion: listeners still receive the load-over callback, with progress
     * left where it was and possibly no asset.
     */
    fun stopLoad() {
        if (!isLoading()) {
            return
        }
        onStopLoad()
        mLoadState = LoadState.LoadOver
        invokeListeners()
    }

    /**
     * Completion is reported whenever onLoading returns true, even on failure; in that case the
     * subclass leaves mAsset null, and getAsset is how callers tell the two apart.
     */
    fun update(deltaTime: Float) {
        if (mLoadState != LoadState.Loading) {
            return
        }

        if (onLoading(deltaTime)) {
            mProgress = 1f
            mLoadState = LoadState.LoadOver
            invokeListeners()
        }
    }

    /**
     * The field is private, so subclasses can read the state only through isLoading and
     * isAssetLoadOver and cannot skip a transition.
     */
    private var mLoadState = LoadState.None

    enum class LoadState {
        None,
        Loading,
        LoadOver
    }


    interface IAssetLoadOverListener {
        fun onAssetLoadOver(holder: AssetHolder)
    }

    class AssetLoadOverEvent : Event<IAssetLoadOverListener>() {
        fun onAssetLoadOver(holder: AssetHolder) {
            for (listener in iterator()) {
                listener.onAssetLoadOver(holder)
            }
        }
    }
}
