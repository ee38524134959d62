/*
 * Queues add and remove requests as pooled Command objects and applies them to the target only
 * when flush runs, so the target's real collection stays unchanged while it is being looped over.
 * add and remove flip the target's removed mark at once and queue a command. flush replays the
 * queue in order through trueAdd and trueRemove.
 */
package com.valberen.vfxsdk.o3d.baseframe.collections

import com.valberen.vfxsdk.o3d.baseframe.utils.pool.ObjectPool

/**
 * describe  :
 * 在添加或者删除列表循环遍历过程中, 会导致添加或者删除的列表数据发生添加或者删除的同步变化,
 * 为了避免这样的情况保证两个添加删除的循环不受影响, 通过 Command 的方式排队一次处理所有的
 * 添加删除操作
 */
class AddRemoveCommandList<T>(target: IAddRemoveCommandListTarget<T>) {
    /**
     * 命令对象池, 复用 Command 实例
     */
    class CommandPool : ObjectPool<Command>(20) {
        override fun onNewItem(): Command {
            return Command()
        }

        override fun onSpawnItem(t: Command) {
        }

        /**
         * Resetting both fields means a Command handed out again carries no stale item or type.
         */
        override fun onRecycleItem(t: Command) {
            t.data = null
            t.commandType = CommandType.None
        }

        override fun onReleaseItem(t: Command) {
            t.data = null
        }

        override fun onClear() {
        }
    }

    /**
     * 命令类型
     */
    enum class CommandType {
        None, Add, Remove
    }

    /**
     * 命令
     */
    data class Command(
        var commandType: CommandType = CommandType.None,
        var data: Any? = null
    )

    /**
     * 接入目标适配器, 屏蔽对目标的操作接口, 方便这个类的通用
     */
    private var mTarget: IAddRemoveCommandListTarget<T>

    private var mCommandPool = CommandPool()

    private var mCommandList = ArrayList<Command>(6)

    init {
        this.mTarget = target
    }

    val collectionTarget: IAddRemoveCommandListTarget<T>
        get() = mTarget


    /**
     * Only items the target marks as removed are queued, and the mark flips at once, so a second
     * add before flush is ignored. Add then remove of one item queues Add then Remove, and flush
     * applies both in that order.
     */
    fun add(item: T) {
        if (!mTarget.isRemoved(item)) {
            return
        }
        mTarget.markRemoved(item, false)
        val command = mCommandPool.create()
        command.commandType = CommandType.Add
        command.data = item
        mCommandList.add(command)
    }

    /**
     * Every queued item ends up marked removed, including one with a pending Add, which matches
     * its absence after trueClear.
     */
    fun clear() {
        //清除所有待处理的命令, 并将其中的元素标记为已删除
        for (command in mCommandList) {
            val target = command.data as T?
            if (target != null) {
                mTarget.markRemoved(target, true)
            }
        }
        mCommandList.clear()
        this.mTarget.trueClear()
    }

    fun flush() {
        val count = mCommandList.size
        for (i in 0 until count) {
            val command = mCommandList[i]
            if (command.data != null) {
                when (command.commandType) {
                    CommandType.Add -> {
                        mTarget.trueAdd(command.data as T)
                    }
                    CommandType.Remove -> {
                        mTarget.trueRemove(command.data as T)
                    }
                    else -> {}
                }
                mCommandPool.release(command)
            }
        }
        mCommandList.clear()
    }

    fun remove(item: T) {
        if (mTarget.isRemoved(item)) {
            return
        }
        mTarget.markRemoved(item, true)
        val command = mCommandPool.create()
        command.commandType = CommandType.Remove
        command.data = item
        mCommandList.add(command)
    }
}
