package com.coloros.basic.download

import androidx.lifecycle.Observer
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ErrorType
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 下载处理器基类
 *
 * Holds the handler's status (1 stopped on error, 2 downloading, 3 paused, 5 preparing, 7 finished),
 * hands every change of an observed [DownloadTask] to [onTaskChanged] one at a time on the work
 * scope, and asks the added [TaskRunner] strategies whether a failed task is retried.
 */
abstract class BaseDownloadHandler<IdType>(protected val workScope: CoroutineScope) : Observer<DownloadTask> {

    private val status = AtomicInteger(STATUS_IDLE)
    private val strategies = CopyOnWriteArrayList<TaskRunner<DownloadTask>>()
    private val taskMutex = Mutex()
    private val lastTasks = ConcurrentHashMap<Long, DownloadTask>()

    fun getDownloadStatus(): DownloadInfo.Status =
        when (status.get()) {
            STATUS_STOPPED -> DownloadInfo.Status.ERROR
            STATUS_PAUSED -> DownloadInfo.Status.PAUSED
            STATUS_PREPARING -> DownloadInfo.Status.PREPARING
            STATUS_FINISHED -> DownloadInfo.Status.SUCCESS
            else -> DownloadInfo.Status.DOWNLOADING
        }

    fun addStrategy(strategy: TaskRunner<DownloadTask>) {
        strategies.add(strategy)
    }

    suspend fun execute() {
        if (status.compareAndSet(STATUS_IDLE, STATUS_DOWNLOADING)) {
            doStart()
        }
    }

    suspend fun pause() {
        if (status.compareAndSet(STATUS_DOWNLOADING, STATUS_PAUSED)) {
            doPause()
        }
    }

    suspend fun resume() {
        if (status.compareAndSet(STATUS_PAUSED, STATUS_DOWNLOADING)) {
            doResume()
        }
    }

    suspend fun cancel() {
        doCancel()
    }

    /**
     * Ends the handler: its tasks are dropped from the strategies, and with [cancelTasks] the
     * unfinished tasks and their files are removed too.
     */
    fun stop(cancelTasks: Boolean) {
        workScope.launch {
            taskMutex.withLock {
                if (cancelTasks && status.get() != STATUS_FINISHED) {
                    doCancel()
                }
                lastTasks.values.forEach { task -> strategies.forEach { it.onTaskRelease(task) } }
                lastTasks.clear()
            }
        }
    }

    override fun onChanged(task: DownloadTask?) {
        // The task's source sends its row again whenever any task changes; only changes count.
        if (task == null || lastTasks.put(task.taskId, task) == task) {
            return
        }
        workScope.launch {
            taskMutex.withLock {
                onTaskChanged(task)
            }
        }
    }

    /**
     * Moves to [newStatus] if the current status allows it: preparing only after downloading,
     * finished only after preparing, stopped from anything but finished.
     */
    protected fun updateStatus(newStatus: Int): Boolean {
        while (true) {
            val current = status.get()
            val allowed = when (newStatus) {
                STATUS_PREPARING -> current == STATUS_DOWNLOADING || current == STATUS_PAUSED
                STATUS_FINISHED -> current == STATUS_PREPARING
                STATUS_STOPPED -> current != STATUS_FINISHED
                else -> true
            }
            if (!allowed) {
                return false
            }
            if (status.compareAndSet(current, newStatus)) {
                return true
            }
        }
    }

    protected fun getProgress(task: DownloadTask, maxProgress: Int, minProgress: Int = 0): Int {
        if (task.status == TASK_FINISHED) {
            return maxProgress
        }
        val total = task.totalBytes
        if (total <= 0) {
            return minProgress
        }
        val downloaded = task.downloadedBytes.coerceIn(0, total)
        return minProgress + ((maxProgress - minProgress) * downloaded / total).toInt()
    }

    /**
     * Network failures and refused requests are request errors, broken or unusable content is an
     * incomplete file, a file that can't be written a write error.
     */
    protected fun getErrorType(task: DownloadTask): ErrorType = when (task.reason) {
        REASON_BROKEN_CONTENT, REASON_NO_RANGE -> ErrorType.INCOMPLETE_FILE
        REASON_FILE_ERROR -> ErrorType.WRITE_FILE_ERROR
        else -> ErrorType.REQUEST_ERROR
    }

    /**
     * Asks the strategies in the order they were added; the first one that takes the task retries
     * it through [doRetryTask].
     */
    protected suspend fun shouldBeRetried(task: DownloadTask, errorType: ErrorType): Boolean {
        for (strategy in strategies) {
            val accepted = strategy.onTaskError(task, errorType) { retryTask, resume ->
                doRetryTask(retryTask, resume)
            }
            if (accepted) {
                return true
            }
        }
        return false
    }

    /**
     * Reports the end of the download: a failure stops the handler with an error, a success runs
     * [onIdle] first.
     */
    protected suspend fun onNetworkChanged(success: Boolean) {
        if (!success) {
            updateStatus(STATUS_STOPPED)
        } else {
            onIdle()
        }
        onDownloadFinish(success)
    }

    /**
     * Works on the downloaded files before the download counts as finished; false fails it.
     */
    protected open suspend fun prepareDownloadedFile(): Boolean = true

    protected open suspend fun onIdle() {
    }

    protected open suspend fun onDownloadFinish(result: Boolean) {
    }

    /**
     * Returns true once the task has reached its end.
     */
    protected abstract suspend fun onTaskChanged(task: DownloadTask): Boolean

    protected abstract suspend fun doStart()

    protected abstract suspend fun doPause()

    protected abstract suspend fun doResume()

    protected abstract suspend fun doCancel()

    protected abstract suspend fun doRetryTask(task: DownloadTask, retry: Boolean)

    companion object {
        private const val STATUS_IDLE = 0
        private const val STATUS_STOPPED = 1
        private const val STATUS_DOWNLOADING = 2
        private const val STATUS_PAUSED = 3
        private const val STATUS_PREPARING = 5
        private const val STATUS_FINISHED = 7

        private const val TASK_FINISHED = 5
        private const val REASON_BROKEN_CONTENT = 1002
        private const val REASON_FILE_ERROR = 1003
        private const val REASON_NO_RANGE = 1004
    }
}
