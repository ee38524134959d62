/*
 * Runs one download job for the record mId as several resumable network tasks, one per
 * DownloadItem, and publishes a single combined status and progress through statusLiveData.
 * doStart either enqueues fresh tasks and persists their ids by item id2, or resumes the task ids
 * saved by an earlier run, then subscribes this handler to every task's LiveData on the main
 * thread. onTaskChanged checks finished files by MD5, decides retries and detaches each verified
 * task; once no observed task remains it moves through statuses 5 and 7 around
 * prepareDownloadedFile. The maps taskIds, observers and progressMap are shared by all these paths
 * and are keyed by item id2 or by task id.
 */
package com.coloros.map.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.coloros.basic.download.BaseDownloadHandler
import com.coloros.basic.download.DownloadItem
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ErrorType
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.RelaxLogger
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

/**
 * defaultProgress is the per-task value used before a task reports anything, and maxProgress is
 * passed to getProgress. The order of mDownloadable fixes the index stored with each observer.
 */
abstract class MapBreakMultiTaskDownloadHandler(
    private val mLocalDataSource: MapResourceRepository,
    workScope: CoroutineScope,
    private val mId: String,
    private val mFileHost: String,
    private val mNetworkManager: NetworkClient,
    private val mDownloadable: List<DownloadItem<Int>>,
    private val defaultProgress: Int = 0,
    private val maxProgress: Int = 100
) : BaseDownloadHandler<String>(workScope), Observer<DownloadTask> {
    /**
     * Held while pause, resume, cancel and the success path walk or remove entries of observers.
     */
    private val mutex3 = Mutex()
    /**
     * Maps item id2 to the item's current network task id. A retry that re-enqueues a task
     * replaces the entry.
     */
    private val taskIds: ConcurrentMap<Int, Long> = ConcurrentHashMap()
    /**
     * Maps task id to its LiveData and its index in mDownloadable. An entry is removed once that
     * task's file passes MD5, so an empty map means every task is done.
     */
    private val observers: ConcurrentMap<Long, Pair<LiveData<DownloadTask>, Int>> = ConcurrentHashMap()
    /**
     * Per-task progress keyed by task id, averaged by computeProgress.
     */
    private val progressMap: MutableMap<Long, Int> = HashMap()
    private val statusData = MutableLiveData<DownloadInfo<String>>()

    val statusLiveData: LiveData<DownloadInfo<String>>
        get() = statusData

    override suspend fun doStart() {
        val city = mLocalDataSource.getCityById(mId)
        val taskIds = ArrayList<Long>(mDownloadable.size)
        // A non-null saved map means an earlier run already created tasks, so they are resumed
        // instead of downloaded again.
        val previousTaskIds = city.resourceTaskIds
        if (previousTaskIds == null) {
            val resourceTaskIds = ConcurrentHashMap<Int, Long>()
            mDownloadable.forEach {
                val request = DownloadRequest.Builder(mFileHost + it.name, it.localFile).enablePartialDownload(true).build()
                val taskId = mNetworkManager.enqueue(request)
                this.taskIds[it.id2] = taskId
                progressMap[taskId] = defaultProgress
                resourceTaskIds[it.id2] = taskId
                taskIds.add(taskId)
            }
            RelaxLogger.instance.debug(TAG, "start download aid $mId task ids: $taskIds")
            // Persisting the id2-to-task map is what lets a later doStart take the resume branch.
            mLocalDataSource.updateResourceTaskIds(mId, resourceTaskIds)
        } else {
            mDownloadable.forEach {
                // Every item's id2 must be present in the saved map; a missing key makes the !!
                // throw.
                val taskId: Long = previousTaskIds[it.id2]!!
                this.taskIds[it.id2] = taskId
                val task = mNetworkManager.getTask(taskId)
                if (task != null) {
                    // Progress is seeded from the existing task so the combined value does not
                    // fall back to default on resume.
                    progressMap[taskId] = getProgress(task, maxProgress, defaultProgress)
                } else {
                    progressMap[taskId] = defaultProgress
                }
                mNetworkManager.resume(taskId)
                taskIds.add(taskId)
            }
            RelaxLogger.instance.debug(TAG, "start break point download aid $mId task ids: $taskIds")
        }
        // observeForever has to run on the main thread. The index matches mDownloadable because
        // the local list was filled in that order.
        withContext(Dispatchers.Main) {
            taskIds.forEachIndexed { index, taskId ->
                val taskData = mNetworkManager.observeTask(taskId)
                observers[taskId] = Pair(taskData, index)
                taskData.observeForever(this@MapBreakMultiTaskDownloadHandler)
            }
        }
    }

    override suspend fun doPause() {
        mutex3.withLock {
            observers.keys.forEach {
                mNetworkManager.pause(it)
            }
        }
        // Passing no task leaves per-task progress untouched and forces PAUSED.
        updateDownloadInfo(null, DownloadInfo.Status.PAUSED)
    }

    override suspend fun doResume() {
        mutex3.withLock {
            observers.keys.forEach {
                RelaxLogger.instance.debug(TAG, "Resume task $it")
                mNetworkManager.resume(it)
            }
        }
    }

    override suspend fun doCancel() {
        // Observers are removed on the main thread, under the same lock that pause and resume use.
        withContext(Dispatchers.Main) {
            mutex3.withLock {
                observers.values.forEach {
                    it.first.removeObserver(this@MapBreakMultiTaskDownloadHandler)
                }
                observers.clear()
            }
        }
        // Files are deleted only for tasks the network client still returns.
        taskIds.values.forEach {
            mNetworkManager.getTask(it)?.let { t ->
                FileUtils.companion.deleteRecursively(t.localPath)
                mNetworkManager.cancelAll(it)
            }
        }
        taskIds.clear()
        progressMap.clear()
        updateStatus(1)
    }

    override suspend fun doRetryTask(e: DownloadTask, canBeResumed: Boolean) {
        // Only tasks still observed are retried, so a task that has already passed MD5 is ignored
        // here.
        observers[e.taskId]?.let { (_, index) ->
            if (canBeResumed) {
                mNetworkManager.resume(e.taskId)
            } else {
                // The replacement task reuses the old url and local path, with partial download
                // enabled.
                val request = DownloadRequest.Builder(e.url, File(e.localPath)).enablePartialDownload(true).build()
                val taskId = mNetworkManager.enqueue(request)
                // Rebinding the item's id2 makes computeProgress read the new task's progress.
                taskIds[mDownloadable[index].id2] = taskId
                RelaxLogger.instance.debug(TAG, "Restart task ${e.taskId} on new task $taskId")
                withContext(Dispatchers.Main) {
                    // The old task is detached and its progress dropped so that late updates from
                    // it are not counted.
                    observers.remove(e.taskId)?.first?.removeObserver(this@MapBreakMultiTaskDownloadHandler)
                    progressMap.remove(e.taskId)

                    progressMap[taskId] = defaultProgress
                    val taskData = mNetworkManager.observeTask(taskId)
                    observers[taskId] = Pair(taskData, index)
                    taskData.observeForever(this@MapBreakMultiTaskDownloadHandler)
                }
            }
        }
    }

    /**
     * Returns true only after a verified success is handled, including when the move to status 5
     * is refused. Failures, retries and in-progress updates return false.
     */
    override suspend fun onTaskChanged(t: DownloadTask): Boolean {
        when (t.status) {
            // task finished downloading
            5 -> {
                RelaxLogger.instance.debug(TAG, "mId: $mId task id:${t.taskId} success")
                // 文件校验失败需要重试
                val localFile = File(t.localPath)
                val downloadable = findDownloadable(t)
                // The expected value comes from the item's fileName; it is null if the task is no
                // longer observed.
                if (FileUtilKt.verifyWithMD5(localFile, downloadable?.fileName)) {
                    withContext(Dispatchers.Main) {
                        mutex3.withLock {
                            observers.remove(t.taskId)?.first?.removeObserver(this@MapBreakMultiTaskDownloadHandler)
                        }
                    }
                } else {
                    val retry = shouldBeRetried(t, ErrorType.INCOMPLETE_FILE)
                    if (retry) {
                        RelaxLogger.instance.debug(TAG, "Retry task ${t.taskId}")
                        return false
                    } else {
                        RelaxLogger.instance.debug(TAG, "Fail to retry task ${t.taskId} md5 verify failed")
                        cancel()
                        updateDownloadInfo(t, DownloadInfo.Status.ERROR)
                        onNetworkChanged(false)
                        return false
                    }
                }
            }
            // task failed
            4 -> {
                val errorType = getErrorType(t)
                val retry = shouldBeRetried(t, errorType)
                if (retry) {
                    RelaxLogger.instance.debug(TAG, "Retry task ${t.taskId}")
                    return false
                } else {
                    RelaxLogger.instance.debug(TAG, "Fail to retry task ${t.taskId} request failed")
                    cancel()
                    updateDownloadInfo(t, DownloadInfo.Status.ERROR)
                    onNetworkChanged(false)
                    return false
                }
            }
            else -> {
                // Any other status only refreshes this task's progress, with the status taken from
                // getDownloadStatus.
                updateDownloadInfo(t, null)
                return false
            }
        }
        RelaxLogger.instance.debug(TAG, "mId: $mId remain task: ${observers.keys}")
        // An empty observers map means every task has passed verification.
        if (observers.size == 0) {
            RelaxLogger.instance.debug(TAG, "mId: $mId all tasks are successfully downloaded.")
            // If the move to status 5 is refused, the method stops without posting an error.
            if (!updateStatus(5)) {
                RelaxLogger.instance.error(TAG, "Fail to move to preparing status")
                return true
            }
            updateDownloadInfo(t, null)
            val prepared = prepareDownloadedFile()
            if (!prepared) {
                updateDownloadInfo(null, DownloadInfo.Status.ERROR)
                onNetworkChanged(false)
            } else if (updateStatus(7)) {
                updateDownloadInfo(t, null)
                onNetworkChanged(true)
            }
        } else {
            updateDownloadInfo(t, null)
        }
        return true
    }

    /**
     * Averages per-item progress and truncates the result. Items without a task or without
     * recorded progress count as 0. For example, progress 100 and 33 gives 133 / 2 = 66.5, which
     * becomes 66.
     */
    private fun computeProgress(): Int {
        return (mDownloadable.map {
            progressMap[taskIds[it.id2]] ?: 0
        }.reduce { acc, i ->
            acc + i
        }.toFloat() / mDownloadable.size).toInt()
    }

    private fun updateDownloadInfo(t: DownloadTask?, status: DownloadInfo.Status?) {
        if (t != null) {
            // The task's progress is stored before computeProgress runs, so the posted value
            // includes it.
            progressMap[t.taskId] = getProgress(t, maxProgress, defaultProgress)
            RelaxLogger.instance.debug(TAG, "mId: $mId Task ${t.taskId} byte: ${t.downloadedBytes} progress: ${progressMap[t.taskId]}")
        }
        var downloadStatus = status ?: getDownloadStatus()
        // Posts only when the status changes, except DOWNLOADING, which posts every time so that
        // progress keeps flowing. Two PAUSED calls in a row post once.
        if (statusData.value?.status != downloadStatus || downloadStatus == DownloadInfo.Status.DOWNLOADING) {
            statusData.postValue(
                DownloadInfo(
                    mId,
                    downloadStatus,
                    computeProgress()
                )
            )
        }
    }

    /**
     * Finds the item through the observer's stored index, so this returns null once the task has
     * been detached.
     */
    private fun findDownloadable(t: DownloadTask): DownloadItem<Int>? {
        return observers[t.taskId]?.let {
            mDownloadable[it.second]
        }
    }

    companion object {
        private const val TAG = "MapBreakMultiTaskDownloadHandler"
    }

}
