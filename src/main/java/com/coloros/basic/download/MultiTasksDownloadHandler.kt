/*
 * Downloads a fixed list of files as separate network tasks and reports them to observers as one
 * combined status and progress for ownerId. doStart enqueues one request per item, records which
 * task belongs to which item, then observes each task's LiveData with this handler. onTaskChanged
 * handles each task update: it retries or fails the whole download, checks each finished file's
 * MD5, and once no task is left observed, prepares the files and advances the status. The three
 * maps tie item ids to task ids, task ids to LiveData plus item index, and task ids to per-task
 * progress.
 */
package com.coloros.basic.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ErrorType
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.FileUtilKt
import com.oplus.uxsupportlib.uxnetwork.NetworkClient
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask
import com.oplus.uxsupportlib.util.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class MultiTasksDownloadHandler<IdType, TaskIdType>(
    workScope: CoroutineScope,
    protected val ownerId: IdType,
    private val mFileHost: String,
    private val mNetworkManager: NetworkClient,
    private val mDownloadable: List<DownloadItem<TaskIdType>>,
    protected val minProgress: Int = 0,
    protected val maxProgress: Int = 100
) :
    BaseDownloadHandler<IdType>(workScope), Observer<DownloadTask> {
    /**
     * Guards detaching and iterating liveDataMap across completion, pause, resume and cancel.
     */
    private val mutex2 = Mutex()

    /**
     * Keyed by each item's id2; doRetryTask overwrites the entry when a task is re-enqueued, and
     * doCancel reads the values to find tasks to delete.
     */
    private val taskIdMap: ConcurrentMap<TaskIdType, Long> = ConcurrentHashMap()
    /**
     * Holds the observed LiveData and the item's index in mDownloadable; an entry leaves the map
     * once its file passes MD5, so the map's size is the number of tasks still outstanding.
     */
    private val liveDataMap: ConcurrentMap<Long, Pair<LiveData<DownloadTask>, Int?>> =
        ConcurrentHashMap()
    /**
     * Per-task progress between minProgress and maxProgress, seeded with minProgress so an
     * unstarted task still counts.
     */
    private val progressMap: MutableMap<Long, Int> = HashMap()

    private val mutableStatusLiveData = MutableLiveData<DownloadInfo<IdType>>()

    val statusLiveData: LiveData<DownloadInfo<IdType>>
        get() = mutableStatusLiveData

    /**
     * Open so a subclass can expose a different LiveData than statusLiveData.
     */
    open fun downloadingStatus(): LiveData<DownloadInfo<IdType>> = statusLiveData

    override suspend fun doStart() {
        val newTaskIds = mDownloadable.map {
            val request = DownloadRequest.Builder("$mFileHost${it.name}", it.localFile)
                .enablePartialDownload(true).build()
            val newTaskId = mNetworkManager.enqueue(request)
            taskIdMap[it.id2] = newTaskId
            progressMap[newTaskId] = minProgress
            newTaskId
        }

        // LiveData.observeForever must run on the main thread, so observation is set up here after
        // all tasks are enqueued; the list index is stored so later callbacks can find their item.
        withContext(Dispatchers.Main.immediate) {
            newTaskIds.forEachIndexed { index, taskId ->
                val liveData = mNetworkManager.observeTask(taskId)
                liveDataMap[taskId] = Pair(liveData, index)
                liveData.observeForever(this@MultiTasksDownloadHandler)
            }
        }
    }

    override suspend fun onTaskChanged(task: DownloadTask): Boolean {
        // check if need to retry task when task is not ready

        // status 4: the task failed
        if (task.status == 4) {
            val errorType = getErrorType(task)
            // If shouldBeRetried accepts, it is left to retry; otherwise every task is cancelled
            // and ERROR is posted.
            return if (shouldBeRetried(task, errorType)) {
                RelaxLogger.instance.debug("MultiDownloadHandler", "Retry task ${task.taskId}")
                false
            } else {
                cancel()
                updateDownloadInfo(task, DownloadInfo.Status.ERROR)
                onNetworkChanged(false)
                false
            }
        }
        // status 5: the task has completed
        if (task.status != 5) {
            updateDownloadInfo(task)
            return false
        }
        // verify the downloaded file against the expected md5

        val file = File(task.localPath)
        val downloadable = getDownloadable(task)

        // A verified task is detached under the mutex so it gets no further callbacks and stops
        // counting as outstanding.
        if (FileUtilKt.verifyWithMD5(file, downloadable?.fileName)) {
            withContext(Dispatchers.Main.immediate) {
                mutex2.withLock {
                    liveDataMap.remove(task.taskId)?.first?.removeObserver(this@MultiTasksDownloadHandler)
                }
            }
        } else {
            // An MD5 mismatch goes through the same retry decision as an incomplete file.
            if (shouldBeRetried(task, ErrorType.INCOMPLETE_FILE)) {
                RelaxLogger.instance.debug("MultiDownloadHandler", "Retry task ${task.taskId}")
                return false
            }else{
                RelaxLogger.instance.error("MultiDownloadHandler", "Fail to retry task ${task.taskId} md5 verify failed")
                cancel()
                updateDownloadInfo(task, DownloadInfo.Status.ERROR)
                onNetworkChanged(false)
                return false
            }
        }
        // With three items, the first two verified files leave size 2 and then 1, so only progress
        // is posted; the third empties the map and falls through to preparing.
        if (liveDataMap.size != 0) {
            updateDownloadInfo(task)
            return true
        }

        // status 5: preparing
        if (!updateStatus(5)) {
            RelaxLogger.instance.error("MultiDownloadHandler", "Fail to move to preparing status")
            return false
        }
        updateDownloadInfo(task)

        // On failure ERROR is posted without a task, so the stored progress is left as it was.
        if (!prepareDownloadedFile()) {
            updateDownloadInfo(status = DownloadInfo.Status.ERROR)
            onNetworkChanged(false)
        } else {
            if (updateStatus(7)) {
                updateDownloadInfo(task)
                onNetworkChanged(true)
            }
        }
        return true
    }

    /**
     * Acts only if the task is still observed; resuming keeps the task id, while restarting
     * enqueues the same URL and path and moves the item's mapping, observer and progress to the
     * new id.
     */
    override suspend fun doRetryTask(task: DownloadTask, shouldResume: Boolean) {
        liveDataMap[task.taskId]?.second?.let {
            if (shouldResume) {
                RelaxLogger.instance.debug(
                    "MultiDownloadHandler",
                    "Resume task ${task.taskId} for retry"
                )
                mNetworkManager.resume(task.taskId)
            } else {
                val request =
                    DownloadRequest.Builder(task.url, File(task.localPath))
                        .enablePartialDownload(true).build()
                val newTaskId = mNetworkManager.enqueue(request)
                // it is the item index stored when the task was first observed.
                taskIdMap[mDownloadable[it].id2] = newTaskId
                RelaxLogger.instance.debug(
                    "MultiDownloadHandler",
                    "Restart task ${task.taskId} on new task $newTaskId"
                )
                withContext(Dispatchers.Main.immediate) {
                    liveDataMap.remove(task.taskId)?.first?.removeObserver(this@MultiTasksDownloadHandler)
                    progressMap.remove(task.taskId)
                    // The new task starts again from minProgress, so the combined progress can
                    // fall.
                    progressMap[newTaskId] = minProgress

                    val liveData = mNetworkManager.observeTask(newTaskId)
                    liveDataMap[newTaskId] = Pair(liveData, it)
                    liveData.observeForever(this@MultiTasksDownloadHandler)
                }
            }
        }
    }

    override suspend fun doPause() {
        mutex2.withLock {
            // Verified tasks were already removed, so only unfinished tasks are paused.
            liveDataMap.keys.forEach {
                mNetworkManager.pause(it)
            }
        }
        updateDownloadInfo()
    }

    override suspend fun doResume() {
        mutex2.withLock {
            liveDataMap.keys.forEach {
                RelaxLogger.instance.debug("MultiDownloadHandler", "Resume task $it")
                mNetworkManager.resume(it)
            }
        }
        updateDownloadInfo()
    }

    override suspend fun doCancel() {
        // Observers are removed first so cancelled tasks send no more updates to onTaskChanged.
        withContext(Dispatchers.Main.immediate) {
            mutex2.withLock {
                liveDataMap.values.forEach { pair ->
                    pair.first.removeObserver(this@MultiTasksDownloadHandler)
                }
                liveDataMap.clear()
            }
        }

        // Deletes each task's local file before cancelling it, then clears all mappings.
        taskIdMap.values.forEach { taskId ->
            mNetworkManager.getTask(taskId)?.let {
                FileUtils.companion.deleteRecursively(it.localPath)
                mNetworkManager.cancelAll(taskId)
            }
        }
        taskIdMap.clear()
        progressMap.clear()
        updateStatus(1)
    }

    private fun getDownloadable(task: DownloadTask): DownloadItem<TaskIdType>? {
        // Returns null once the task's entry has been removed.
        return liveDataMap[task.taskId]?.second?.let { mDownloadable[it] }
    }

    private fun updateDownloadInfo(
        task: DownloadTask? = null,
        status: DownloadInfo.Status? = null
    ) {
        // Refreshes this task's share of the progress before the total is computed.
        task?.let {
            progressMap[it.taskId] = getProgress(it, maxProgress, minProgress)
        }
        val nStatus = status ?: getDownloadStatus()
        val lastStatus = mutableStatusLiveData.value
        // Posts only on a status change, except DOWNLOADING, which always posts so progress keeps
        // flowing; postValue lets this run off the main thread.
        if (lastStatus?.status != nStatus || nStatus == DownloadInfo.Status.DOWNLOADING) {
            mutableStatusLiveData.postValue(
                DownloadInfo(
                    ownerId,
                    nStatus,
                    computeProgress()
                )
            )
        }
    }

    private fun computeProgress(): Int {
        // Averages over all items, counting 0 for an item with no task or progress; for three
        // items at 100, 50 and 1, the sum is 151 and 151/3 truncates to 50.
        val totalProgress = mDownloadable.map { taskIdMap[it.id2]?.let { taskId -> progressMap[taskId] } ?: 0 }.reduce { acc, i -> acc + i }
        return (totalProgress.toFloat()/mDownloadable.size).toInt()
    }
}
