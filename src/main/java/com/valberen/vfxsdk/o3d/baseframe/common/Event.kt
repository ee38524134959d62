/*
 * Holds a list of listeners of type T that callers walk with one shared iterator. Starting an
 * iteration sets a lock. While the lock is set, add, remove and clear are recorded as commands
 * instead of changing the list. When hasNext first reports the end, the lock drops and the queued
 * commands replay in order. Because the same iterator object is reused, nested or overlapping
 * iterations share one index and one lock.
 */
package com.valberen.vfxsdk.o3d.baseframe.common

import com.valberen.vfxsdk.o3d.baseframe.utils.pool.ObjectPool

abstract class Event<T> {
    private val mList = ArrayList<T>()
    // Changes requested while iterating are queued here and applied once iteration ends
    private val mCommandList = ArrayList<Command>()
    /**
     * This stays true from iterator() until hasNext returns false, so a loop that breaks early
     * leaves it set and later changes keep queueing.
     */
    private var mLock = false
    private val mIterator = MyIterator()

    val size get() = mList.size

    enum class CommandType {
        None, Add, Remove, Clear
    }

    class CommandPool :ObjectPool<Command>(10){
        override fun onClear() {
        }

        override fun onNewItem(): Command {
            return Command()
        }

        override fun onSpawnItem(item: Command) {
        }

        override fun onRecycleItem(item: Command) {
            item.clear()
        }

        override fun onReleaseItem(item: Command) {
            item.clear()
        }

    }

    class Command(var obj: Any? = null, var commandType: CommandType = CommandType.None) {
        fun clear() {
            obj = null
            commandType = CommandType.None
        }
    }

    inner class MyIterator : Iterator<T> {
        private var mIndex = 0
        fun reset() {
            mLock = true
            mIndex = 0
        }

        override fun hasNext(): Boolean {
            val hasNext = mIndex < mList.size
            // Reaching the end is what unlocks the list and applies queued changes, so a loop must
            // run until hasNext returns false.
            if (!hasNext) {
                mLock = false
                flushCommand()
            }
            return hasNext
        }

        override fun next(): T {
            val next = mList[mIndex]
            mIndex += 1
            return next
        }

        fun remove() {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    fun clear() {
        if (mLock) {
            mCommandList.add(Command(null, CommandType.Clear))
        } else {
            mList.clear()
        }
    }

    fun addListener(listener: T) {
        if (mLock) {
            mCommandList.add(Command(listener, CommandType.Add))
        } else {
            mList.add(listener)
        }
    }

    fun removeListener(listener: T) {
        if (mLock) {
            mCommandList.add(Command(listener, CommandType.Remove))
        } else {
            // This deletes only the first matching entry, so a listener added twice stays
            // registered once.
            mList.remove(listener)
        }
    }

    fun iterator(): Iterator<T> {
        mIterator.reset()
        return mIterator
    }

    private fun flushCommand() {
        for (i in mCommandList) {
            when (i.commandType) {
                CommandType.Add -> {
                    // Commands replay in request order. For example, Add(a), Clear, Add(b) queued
                    // during iteration leaves only b in the list.
                    mList.add(i.obj as T)
                }

                CommandType.Remove -> {
                    mList.remove(i.obj as T)
                }

                CommandType.Clear -> {
                    mList.clear()
                }

                CommandType.None -> {
                    //do nothing
                }
            }
        }
        mCommandList.clear()
    }
}
