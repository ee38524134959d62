/*
 * Caches asset holders by URL and paces their loading on the logic update loop. loadSingleAsset
 * creates and queues one holder per new URL, or attaches the listener to the existing holder. Each
 * onUpdate starts at most one queued holder, advances every loading holder by the frame delta,
 * then drops those that report load over. Holders stay in the map after loading, so getHolder
 * finds them until onDestroy destroys them all.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import android.content.Context
import android.util.ArrayMap

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.LogicObject
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.SingleFileAssetHolder
import com.valberen.vfxsdk.o3d.filament.Engine

class AssetsManager(engine: Engine) : LogicObject(true) {
    val engine: Engine
    private val mAssetsMap: ArrayMap<String, AssetHolder> = ArrayMap()
    private val mLoadingAssetsList = ArrayList<AssetHolder>()
    private val mWaitAssetsList = ArrayList<AssetHolder>()
    var context: Context? = null
    var localParentPath: String = ""
    var assetsSeekType: ASSETS_SEEK_TYPE = ASSETS_SEEK_TYPE.LOCAL_FILE

    init {
        this.engine = engine
        create()
    }

    override fun onCreate() {
    }

    override fun onUpdate(time: TimeParam) {
        // Starting at most one holder per update spreads load starts across frames.
        if (mWaitAssetsList.size > 0) {
            val holder = mWaitAssetsList[0]
            holder.startLoad()
            mLoadingAssetsList.add(holder)
            mWaitAssetsList.removeAt(0)
        }
        for (i in mLoadingAssetsList.indices) {
            val holder = mLoadingAssetsList[i]
            holder.update(time.deltaTime)
        }
        // Removal walks backwards so that earlier indices stay valid after removeAt.
        for (i in mLoadingAssetsList.indices.reversed()) {
            if (mLoadingAssetsList[i]
                    .isAssetLoadOver()
            ) {
                mLoadingAssetsList.removeAt(i)
            }
        }
    }

    override fun onLateUpdate(time: TimeParam) {
    }

    override fun onDisable() {
    }

    override fun onEnable() {
    }

    override fun onDestroy() {
        for (holder in mAssetsMap.values) {
            holder.destroy()
        }
        mAssetsMap.clear()
        mLoadingAssetsList.clear()
        mWaitAssetsList.clear()
        context = null
    }

    fun initOptions(localParentPath: String, seekType: ASSETS_SEEK_TYPE) {
        this.localParentPath = localParentPath
        assetsSeekType = seekType
    }

    fun createLoadTask(): AssetsLoadTask {
        return AssetsLoadTask(this)
    }

    fun getHolder(url: String): AssetHolder? {
        return mAssetsMap[url]
    }

    fun loadSingleAsset(
        url: String,
        listener: AssetHolder.IAssetLoadOverListener,
        seekType: ASSETS_SEEK_TYPE = assetsSeekType
    ) {
        // Blank URLs are ignored, so no holder is created for them.
        if (url.isBlank()) {
            return
        }
        // A repeated URL reuses the cached holder instead of creating and queueing a second one.
        val exist = mAssetsMap[url]
        if (exist != null) {
            exist.addLoadOverListener(listener)
            return
        }
        val holder = SingleFileAssetHolder(this)
        holder.setLoadOptions(seekType, url)
        holder.addLoadOverListener(listener)
        mAssetsMap[url] = holder
        mWaitAssetsList.add(holder)
    }

    fun removeListener(url: String, listener: AssetHolder.IAssetLoadOverListener) {
        val holder = mAssetsMap[url]
        holder?.removeLoadOverListener(listener)
    }
}
