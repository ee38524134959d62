/*
 * Keeps items in an array of slots linked into two doubly linked chains: a used chain in insertion
 * order and a free chain. This lets add and remove run in constant time without shifting elements.
 * Each item records its own slot through getTargetIndex and setTargetIndex, which remove relies on
 * instead of searching. A version counter, raised by every change, lets the single reusable
 * iterator detect changes made during a loop. The array doubles in size when the free chain runs
 * out.
 */
package com.valberen.vfxsdk.o3d.baseframe.collections

/**
 * describe  : 无索引实现的扩展列表
 */
abstract class IndexLinkList<T>(initialSize: Int = 4) {
    /**
     * 列表中的单个存储单元
     */
    data class ListItem(
        var data: Any? = null,
        var free: Boolean = true,
        var preIndex: Int = INVALID_INDEX,
        var nextIndex: Int = INVALID_INDEX
    ) {
        fun clear() {
            preIndex = INVALID_INDEX
            nextIndex = INVALID_INDEX
            free = true
            data = null
        }
    }


    /**
     * iterator() hands out one shared instance and resets it on every call, so two loops over the
     * same list cannot run nested.
     */
    inner class MyIterator : Iterator<T> {
        private var mIndex = -1
        private var mStartVersion: Int

        init {
            mIndex = mUsedFirstIndex
            mStartVersion = mVersion
        }

        override fun hasNext(): Boolean {
            return mIndex >= 0
        }

        override fun next(): T {
            // Any add, remove or clear since the last reset makes the following next call throw.
            if (mStartVersion != mVersion) {
                throw RuntimeException("IndexLinkList cannot be modified during iterate")
            }
            val data = mArray[mIndex]!!.data as T
            mIndex = mArray[mIndex]!!.nextIndex
            return data
        }

        fun reset() {
            mIndex = mUsedFirstIndex
            mStartVersion = mVersion
        }


    }

    private lateinit var mArray: Array<ListItem?>
    private var mIterator: MyIterator? = null

    /**
     * 已使用的列表数量
     */
    private var mUsedCount = 0

    /**
     * 当前版本
     */
    private var mVersion = 1

    private var mUsedFirstIndex = INVALID_INDEX
    private var mUsedLastIndex = INVALID_INDEX
    private var mFreeFirstIndex = INVALID_INDEX

    init {
        initArray(initialSize)
    }

    /**
     * Pushes the slot onto the head of the free chain. initArray(4) pushes 0, 1, 2, 3 in turn,
     * leaving the chain 3→2→1→0 with 3 first.
     */
    private fun addToFreeList(index: Int) {
        mArray[index]!!.clear()
        if (mFreeFirstIndex >= 0) {
            mArray[mFreeFirstIndex]!!.preIndex = index
            mArray[index]!!.nextIndex = mFreeFirstIndex
        }
        mFreeFirstIndex = index
    }

    private fun expandRange(count: Int) {
        if (count <= 0) {
            return
        }
        val before = mArray.size
        val newData = arrayOfNulls<ListItem>(before + count)
        System.arraycopy(mArray, 0, newData, 0, before)
        mArray = newData
        //初始化并加入予列表
        val after = newData.size
        for (i in before until after) {
            mArray[i] = ListItem()
            addToFreeList(i)
        }
    }

    private fun initArray(size: Int) {
        mArray = arrayOfNulls<ListItem>(size)
        for (i in 0 until size) {
            mArray[i] = ListItem()
            addToFreeList(i)
        }
    }

    fun add(item: T) {
        //如果空间不足了
        if (mFreeFirstIndex < 0) {
            // A full array of 4 grows by 4 to 8, and the new slots 4 to 7 are pushed in turn, so
            // slot 7 is used next. An empty array grows to 4.
            val expandCount = if (mArray.size == 0) 4 else mArray.size
            expandRange(expandCount)
        }
        // Items must carry a negative index before being added; a non-negative one is treated as
        // already added.
        if (getTargetIndex(item) >= 0) {
            throw RuntimeException("IndexLinkList:item already add to list or item's default index is >=0")
        }

        // Pops the head of the free chain and clears the back link of the new head.
        val index = mFreeFirstIndex
        if (mArray[mFreeFirstIndex]!!.nextIndex >= 0) {
            mFreeFirstIndex = mArray[mFreeFirstIndex]!!.nextIndex
            mArray[mFreeFirstIndex]!!.preIndex = INVALID_INDEX
        } else {
            mFreeFirstIndex = INVALID_INDEX
        }

        if (mUsedLastIndex >= 0) {
            mArray[mUsedLastIndex]!!.nextIndex = index
        } else {
            mUsedFirstIndex = index
        }
        mArray[index]!!.apply {
            free = false
            preIndex = mUsedLastIndex
            nextIndex = INVALID_INDEX
            data = item
        }
        mUsedLastIndex = index
        setTargetIndex(item, index)
        mUsedCount++
        mVersion++
    }

    fun clear() {
        val length = mArray.size
        for (i in 0 until length) {
            val listItem = mArray[i]!!
            if (listItem.data != null) {
                setTargetIndex(listItem.data as T, INVALID_INDEX)
            }
            listItem.clear()
            // Rebuilds the free chain in ascending order 0→1→…→n-1, unlike initArray, so the next
            // add reuses slot 0.
            listItem.preIndex = i - 1
            listItem.nextIndex = if (i == mArray.size - 1) INVALID_INDEX else i + 1
        }
        mUsedLastIndex = INVALID_INDEX
        mUsedFirstIndex = INVALID_INDEX
        mFreeFirstIndex = if (mArray.size != 0) 0 else INVALID_INDEX
        mUsedCount = 0
        mVersion++
    }


    /**
     * 获取项目中写入的内部引用指针, 确定当前的引用没有错
     */
    protected abstract fun getTargetIndex(t: T): Int

    /**
     * 已使用的列表数量
     */
    fun getValidCount(): Int {
        return mUsedCount
    }

    operator fun iterator(): Iterator<T> {
        if (mIterator == null) {
            mIterator = MyIterator()
        }
        mIterator!!.reset()
        return mIterator!!
    }

    fun remove(item: T) {
        val index = getTargetIndex(item)
        if (index < 0) {
            return
        }
        // Unlinks the slot by joining its neighbours, then moves the first or last pointer if the
        // slot was at either end. A negative index means the item is not in the list, and nothing
        // changes.
        val preIndex = mArray[index]!!.preIndex
        val nextIndex = mArray[index]!!.nextIndex
        if (preIndex >= 0) {
            mArray[preIndex]!!.nextIndex = nextIndex
        }

        if (nextIndex >= 0) {
            mArray[nextIndex]!!.preIndex = preIndex
        }

        if (index == mUsedFirstIndex) {
            mUsedFirstIndex = nextIndex
        }
        if (index == mUsedLastIndex) {
            mUsedLastIndex = preIndex
        }
        addToFreeList(index)
        setTargetIndex(item, INVALID_INDEX)
        mUsedCount--
        mVersion++
    }

    /**
     * 写入目标的引用索引
     */
    protected abstract fun setTargetIndex(t: T, index: Int)

    /**
     * Walks the used chain and then the free chain. After initArray(4) and one add of a, the
     * result is "Used-3:a,Free-2,1,0,".
     */
    override fun toString(): String {
        var index = mUsedFirstIndex
        var freeIndex = mFreeFirstIndex
        var usedStr = "Used-"
        while (index >= 0) {
            usedStr += "$index:${mArray[index]!!.data}" + ","
            index = mArray[index]!!.nextIndex
        }
        var freeStr = "Free-"
        while (freeIndex >= 0) {
            freeStr += "$freeIndex,"
            freeIndex = mArray[freeIndex]!!.nextIndex
        }
        return "$usedStr$freeStr"
    }


    companion object {
        /**
         * 无效的索引值
         */
        const val INVALID_INDEX = -1
    }
}
