/*
 * Parks download tasks that failed with a request error and reruns them once the network comes
 * back. Callers hand tasks in through onTaskError and onTaskRelease, which only post messages to
 * an unlimited channel. A single coroutine on the Default dispatcher drains that channel, so only
 * that loop touches the retry list. The LiveData observer adds a network-available message to the
 * same queue. release sets a flag under the mutex, queues a final clear and closes the channel,
 * which ends the loop and detaches the observer.
 */
package com.coloros.basic.download

import android.util.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.coloros.basic.result.ErrorType
import com.coloros.basic.utils.RelaxLogger
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "WaitForReconnectStrategy"

/**
 * 等待网络重连策略
 *
 * 在需要重新连接才能恢复的网络错误的情况下，将下载任务添加到队列中等待网络连接重连再恢复下载。
 */
internal class WaitForNetworkStrategy(
        workScope: CoroutineScope,
        mNetworkAvailableNotice: LiveData<Boolean>,
        mNetworkAvailableTester: suspend () -> Boolean
) : Observer<Boolean>, TaskRunner<DownloadTask> {

    private enum class MessageOrder {
        RELEASE,
        NETWORK_AVAILABLE,
        REMOVE_TASK,
        ADD_TASK,
    }

    private class Message2(val order: MessageOrder, val arg: Any? = null) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Message2 && order == other.order && arg == other.arg
        }

        override fun hashCode(): Int = order.hashCode() * 31 + (arg?.hashCode() ?: 0)

        override fun toString(): String = "Message(order=$order, arg=$arg)"
    }

    /**
     * Set once by release. onTaskError and onTaskRelease read it under the mutex, so neither sends
     * after release has finished. onChanged reads it outside the lock.
     */
    private var released = false

    private val networkAvailable = mNetworkAvailableNotice

    private val networkTester = mNetworkAvailableTester

    // 并发锁，释放接口需要与任务增删操作互斥
    private val mutex = Mutex()

    // 发往主循环的消息管道
    private val messages = Channel<Message2>(Channel.UNLIMITED)

    // 等待网络重连的任务列表
    private val retryTasks = LongSparseArray<RetryTask>()

    /**
     * Pairs a task with the callback that restarts it. It is stored in retryTasks keyed by the
     * task's taskId.
     */
    private class RetryTask(
            val task: DownloadTask,
            val executor: suspend (DownloadTask, Boolean) -> Unit
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is RetryTask && task == other.task && executor == other.executor
        }

        override fun hashCode(): Int = task.hashCode() * 31 + executor.hashCode()

        override fun toString(): String = "RetryTask(task=$task, executor=$executor)"
    }

    init {
        // 启动消息处理，初始化时机为应用进入前台才启动监听
        workScope.launch(CoroutineName("WaitForReconnectStrategy") + Dispatchers.Main) {
            // LiveData.observe must be called on the main thread. Binding to the process lifecycle
            // means values are delivered only while the app is at least started.
            networkAvailable.observe(ProcessLifecycleOwner.get(), this@WaitForNetworkStrategy)
            withContext(Dispatchers.Default) {
                processMessages()
            }
            // Reached only after processMessages returns, which happens once the channel is closed
            // and drained.
            networkAvailable.removeObserver(this@WaitForNetworkStrategy)
        }
    }

    private suspend fun processMessages() {
        for (message in messages) {
            when (message.order) {
                MessageOrder.RELEASE -> retryTasks.clear()
                MessageOrder.NETWORK_AVAILABLE -> retryAllTasks()
                MessageOrder.ADD_TASK -> (message.arg as? RetryTask)?.let { addRetryTask(it) }
                // Removing by taskId does nothing if the task was never parked or has already been
                // retried.
                MessageOrder.REMOVE_TASK -> (message.arg as? DownloadTask)?.let { retryTasks.remove(it.taskId) }
            }
        }
    }

    /**
     * Each executor is suspending and runs in turn with true, and the list is cleared only after
     * all of them return. For example, with tasks 3 and 7 parked, both are rerun and the log shows
     * [3, 7].
     */
    private suspend fun retryAllTasks() {
        val ids = arrayListOf<Long>()
        for (index in 0 until retryTasks.size()) {
            val id = retryTasks.keyAt(index)
            val retryTask = retryTasks.valueAt(index)
            ids.add(id)
            retryTask.executor(retryTask.task, true)
        }
        retryTasks.clear()
        RelaxLogger.instance.debug(TAG, "Network available. Retry tasks $ids.")
    }

    private suspend fun addRetryTask(retryTask: RetryTask) {
        // Rechecks the network when the message is handled, because it may have recovered since
        // onTaskError queued it. A taskId that is already parked keeps its first entry.
        if (networkAvailable.value == true && networkTester()) {
            RelaxLogger.instance.debug(TAG, "Retry task ${retryTask.task.taskId} immediately")
            retryTask.executor(retryTask.task, true)
        } else if (retryTasks.indexOfKey(retryTask.task.taskId) < 0) {
            RelaxLogger.instance.debug(TAG, "Add retry task ${retryTask.task.taskId}")
            retryTasks.put(retryTask.task.taskId, retryTask)
        }
    }

    /**
     * Blocking on the mutex waits for any onTaskError or onTaskRelease call in progress. The clear
     * is queued before close, so messages already queued are still handled first.
     */
    fun release() {
        runBlocking {
            mutex.withLock {
                released = true
            }
        }
        messages.offer(Message2(MessageOrder.RELEASE))
        messages.close()
    }

    /**
     * Only true wakes the queue; false and null are ignored.
     */
    override fun onChanged(available: Boolean?) {
        if (available == true) {
            runBlocking {
                if (!released) {
                    messages.offer(Message2(MessageOrder.NETWORK_AVAILABLE))
                }
            }
        }
    }

    override suspend fun onTaskRelease(task: DownloadTask) {
        // 互斥，移除任务不能与其他操作冲突
        mutex.withLock {
            if (!released) {
                messages.send(Message2(MessageOrder.REMOVE_TASK, task))
            }
        }
    }

    /**
     * Returns true only when the strategy keeps the task: the error is REQUEST_ERROR, the strategy
     * is not released, and either the LiveData is not true or the tester reports no network.
     */
    override suspend fun onTaskError(task: DownloadTask, errorType: ErrorType, executor: suspend (DownloadTask, Boolean) -> Unit): Boolean {
        // 互斥，添加任务不能与其他操作冲突
        mutex.withLock {
            return if (released) {
                false
            } else if (errorType != ErrorType.REQUEST_ERROR) {
                RelaxLogger.instance.debug(TAG, "Error type is ${errorType.name}, reject task ${task.taskId}")
                false
            } else if (networkAvailable.value == true && networkTester()) {
                RelaxLogger.instance.debug(TAG, "Network is available, reject task ${task.taskId}")
                false
            } else {
                RelaxLogger.instance.debug(TAG, "Access task ${task.taskId}")
                messages.send(Message2(MessageOrder.ADD_TASK, RetryTask(task, executor)))
                true
            }
        }
    }
}
