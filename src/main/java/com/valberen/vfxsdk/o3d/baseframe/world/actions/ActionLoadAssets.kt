/*
 * Drives a batch of asset loads as an action. URLs are queued while idle, then onActive starts one
 * load task per URL through the AssetsManager and keeps the holder for each. Each onTick sums
 * holder progress into a loadProgress that only rises. Completion is counted from the tasks'
 * onAssetLoadOver callbacks, and the action finishes when that count equals the number of queued
 * URLs. onDeActive cancels every outstanding task so no callback arrives after the action stops.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.actions

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsLoadTask
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsManager
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder

class ActionLoadAssets(private val mAssetsManager: AssetsManager) : Action(),
    AssetHolder.IAssetLoadOverListener {
    private var mLoadedCount = 0
    private var mProgress = 0f
    private var mDivide = 0f
    private val mLoadList = ArrayList<String>()
    private val mLoadTasks = ArrayList<AssetsLoadTask>()
    private val mLoadHolder = ArrayList<AssetHolder>()

    val loadProgress: Float
        get() = mProgress

    fun addAsset(url: String) {
        // The URL list sets mDivide and is indexed by the running tasks, so it may only change
        // while the action is idle.
        if (isRunning()) {
            throw RuntimeException("ActionLoadAssets cant add load asset when loading:$url")
        }
        mLoadList.add(url)
    }

    fun addAsset(list: ArrayList<String>) {
        if (isRunning()) {
            throw RuntimeException("ActionLoadAssets cant add load asset when loading")
        }
        mLoadList.addAll(list)
    }

    fun addAsset(array: Array<String>) {
        if (isRunning()) {
            throw RuntimeException("ActionLoadAssets cant add load asset when loading")
        }
        mLoadList.addAll(array)
    }

    fun clearAsset() {
        if (isRunning()) {
            throw RuntimeException("ActionLoadAssets cant remove load asset when loading")
        }
        mLoadList.clear()
    }

    override fun onActive() {
        mProgress = 0f
        mLoadedCount = 0
        // Each asset has equal weight, so 4 URLs give an mDivide of 0.25.
        if (mLoadList.size > 0) {
            mDivide = 1f / mLoadList.size.toFloat()
        }
        val l = mLoadList.size
        var i = 0
        while (i < l) {
            val url = mLoadList[i]
            val task = mAssetsManager.createLoadTask()
            task.url(url)
                .listener(this)
                .load()
            mLoadTasks.add(task)
            val holder = mAssetsManager.getHolder(url)
            if (holder != null) {
                mLoadHolder.add(holder)
            } else if (url.isBlank()) {
                // A blank URL is not loaded and sends no callback, so it counts as done.
                ++mLoadedCount
            }
            i++
        }
    }

    override fun onDeActive(finished: Boolean) {
        for (task in mLoadTasks) {
            task.cancel()
        }
        mLoadTasks.clear()
        mLoadHolder.clear()
        if (finished) {
            mProgress = 1f
        }
    }

    override fun onClear() {
    }

    override fun onAssetLoadOver(holder: AssetHolder) {
        ++mLoadedCount
    }

    override fun onTick(): Boolean {
        var p = 0f
        val holderCount = mLoadHolder.size
        var i = 0
        while (i < holderCount) {
            p += mLoadHolder[i].progress * mDivide
            i++
        }
        // Progress never falls: holder progress of 1.0, 0.5, 0 and 0 with mDivide 0.25 sums to
        // 0.375, and any lower sum later is ignored.
        if (mProgress < p) {
            mProgress = p
        }
        // An empty list matches here on the first tick.
        if (mLoadedCount == mLoadList.size) {
            mProgress = 1f
            return true
        }
        return false
    }
}
