/*
 * Generic reuse pool: create hands back the most recently released item if one is cached,
 * otherwise asks the subclass for a new one, and release caches items up to a cap. Subclasses
 * supply the hooks, and the pool calls them at each transition: onSpawnItem on reuse,
 * onRecycleItem on caching, and onReleaseItem when an item leaves for good. The list has no
 * locking.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils.pool

import java.util.ArrayList

abstract class ObjectPool<T>(
    mMaxAmount: Int = 30
) {
    /**
     * Upper bound on cached items, default 30; setLimit keeps it non-negative.
     */
    private var mMaxAmount = mMaxAmount
    private val mRecycledList = ArrayList<T>(8)

    /**
     * 当从Pool中取出时调用
     * @param item
     */
    protected abstract fun onSpawnItem(item: T)

    /**
     * 当将Item放回Pool时调用
     * @param item
     */
    protected abstract fun onRecycleItem(item: T)

    /**
     * 当Pool清理时，调用
     * @param item
     */
    protected abstract fun onReleaseItem(item: T)

    /**
     * 新建一个Item
     * @return
     */
    protected abstract fun onNewItem(): T

    /**
     * Pool即将被清理时调用
     */
    protected abstract fun onClear()

    /**
     * 获取当前池中缓存的数量
     * @return
     */
    val size: Int
        get() {
            return this.mRecycledList.size
        }

    /**
     * 清理Pool
     */
    fun clear() {
        // onClear runs before any item is released, so the subclass still sees the pool full.
        this.onClear()
        var size = this.mRecycledList.size
        for (i in 0 until size) {
            this.onReleaseItem(mRecycledList[i])
        }
        this.mRecycledList.clear()
    }

    /**
     * Pool容量限制
     * @param limit
     */
    fun setLimit(limit: Int) {
        // Negative limits clamp to 0, which disables caching: every later release goes straight to
        // onReleaseItem.
        this.mMaxAmount = if (limit < 0) 0 else limit
        if (this.mRecycledList.size > this.mMaxAmount) {
            val count = this.mRecycledList.size - this.mMaxAmount
            // Trims from the end of the list; with 10 cached and a limit of 4, count is 6 and the
            // six newest items are released.
            for (i in 0 until count) {
                var index = this.mRecycledList.size - 1
                this.onReleaseItem(mRecycledList[index])
                this.mRecycledList.removeAt(index)
            }
        }
    }

    /**
     * 创建一个T，可能是新的也可能是复用的
     * @return
     */
    fun create(): T {
        if (this.mRecycledList.size > 0) {
            // Takes from the end, so reuse is last-in first-out and removeAt shifts nothing.
            var index = this.mRecycledList.size - 1
            val item = this.mRecycledList[index]
            this.mRecycledList.removeAt(index)
            this.onSpawnItem(item)
            return item
        } else {
            return this.onNewItem()
        }
    }

    fun release(item: T) {
        // Null items are ignored; with a cap of 30 and 30 already cached, a further item is
        // disposed of through onReleaseItem instead of kept.
        if (item == null) {
            return
        } else if (this.mRecycledList.size >= this.mMaxAmount) {
            this.onReleaseItem(item)
        } else {
            this.onRecycleItem(item)
            this.mRecycledList.add(item)
        }
    }

    /**
     * 判断当前T是否在回收池中
     * @param item
     * @return
     */
    fun isRecycled(item: T): Boolean {
        var i = 0
        val size = this.mRecycledList.size
        while (i < size) {
            // Linear scan using equals, so cost grows with pool size and an equal but distinct
            // item also counts as recycled.
            if (item == this.mRecycledList[i]) {
                return true
            }
            ++i
        }
        return false
    }
}
