/*
 * Stores components by slot, where an index is a fixed slot and not a position in a packed list.
 * Removing or clearing sets slots to null and never shifts or shrinks the array.
 */
package com.valberen.vfxsdk.o3d.baseframe.cbd

/**
 * 组件列表
 *
 * 类似ArrayList,内部用Java数组来储存Component组件.
 * 容量不够时, 至少增长mExpandSize个位置.
 */
class ComponentArray(initialSize: Int, expandSize: Int = 10) {
    private var mExpandSize = expandSize
    private var mArray: Array<Component<*>?> = Array(initialSize) { null }

    /**
     * 将元素添加到相应位置
     * @param index component索引
     */
    fun add(index: Int, item: Component<*>) {
        if (index >= mArray.size) {
            expandRange(index)
        }
        mArray[index] = item
    }

    fun clear() {
        val length = mArray.size
        for (i in 0 until length) {
            mArray[i] = null
        }
    }

    fun expandRange(newIndex: Int) {
        val oldSize = mArray.size
        val nNeed = newIndex - oldSize + 1
        // The array grows by the larger of the expand step and what the index needs. With size 1
        // and step 3, index 1 gives size 4 and index 5 gives size 6.
        val nIncrease = Math.max(mExpandSize, nNeed)
        val newSize = oldSize + nIncrease
        val newArray = arrayOfNulls<Component<*>>(newSize)
        for (i in 0 until oldSize) {
            newArray[i] = mArray[i]
            // Old slots are set to null so the discarded array holds no references.
            mArray[i] = null
        }
        mArray = newArray
    }

    fun get(index: Int): Component<*>? {
        return mArray[index]
    }

    fun getArray(): Array<Component<*>?> {
        // Returns the backing array itself, so writes through it change this store.
        return mArray
    }

    fun getSize(): Int {
        return mArray.size
    }

    fun removeAt(index: Int) {
        if (index >= mArray.size) {
            return
        }
        mArray[index] = null
    }

    fun set(index: Int, item: Component<*>) {
        mArray[index] = item
    }

    fun tryGetItem(index: Int): Component<*>? {
        return if (index < 0 || index >= mArray.size) {
            null
        } else mArray[index]
    }
}
