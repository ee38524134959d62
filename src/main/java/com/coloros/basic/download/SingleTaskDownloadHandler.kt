/*
 * Downloads one file through a NetworkClient and turns its task updates into DownloadInfo posts
 * and status changes. doStart enqueues a resumable request for the host plus the item name, stores
 * the task id and observes the task's LiveData on the main thread. Pause, resume and cancel act on
 * that stored id, so they only reach the network after doStart has run. onTaskChanged handles each
 * task update: failures go to retry logic, and a finished task is MD5-checked, moved into place
 * and moved through statuses 5 and 7.
 */
package com.coloros.basic.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ErrorType
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.FileUtilKt
import com.oplus.uxsupportlib.uxnetwork.NetworkClient
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * mFileHost is joined directly to mDownloadable.name to form the request URL, so it must carry any
 * separator itself.
 */
abstract class SingleTaskDownloadHandler<T>(
        workScope: CoroutineScope,
        private val mFileHost: String,
        private val mNetworkManager: NetworkClient,
        val mDownloadable: DownloadItem<T>,
        private val maxRetries: Int = 100) : BaseDownloadHandler<T>(workScope) {

    // download task
    private val downloadId = AtomicLong(0)
    /**
     * Holds the last posted info; postDownloadInfo reuses its progress, so nothing is posted until
     * a task update has set a value.
     */
    private val mDownloadInfo = MutableLiveData<DownloadInfo<T>>()

    // observable download source
    private var observedSource = AtomicReference<LiveData<DownloadTask>>(null)

    override suspend fun doStart() {
        // create request builder
        val builder = DownloadRequest.Builder(mFileHost + mDownloadable.name, mDownloadable.localFile)
        // set request params
        builder.enablePartialDownload(true)
        // build request
        val request = builder.build()
        // download request
        val taskId = mNetworkManager.enqueue(request)
        // Stored before observing so the pause, resume and cancel calls can reach the task; zero
        // means nothing has been enqueued yet.
        downloadId.set(taskId)
        // observe download livedata
        withContext(Dispatchers.Main.immediate) {
            // LiveData observers must be added on the main thread, which is why this block
            // switches dispatcher.
            val data = mNetworkManager.observeTask(taskId)
            // Kept because observeForever has no lifecycle owner, so cancel and the finish path
            // must detach this observer themselves.
            observedSource.set(data)
            data.observeForever(this@SingleTaskDownloadHandler)
        }
    }

    override suspend fun doPause() {
        // cancel download task
        val taskId = downloadId.get()
        // With no task yet, only the DownloadInfo is reposted, with its old progress and the
        // current status.
        if (taskId != 0L) {
            mNetworkManager.pause(taskId)
        }
        // post download info
        postDownloadInfo()
    }

    override suspend fun doResume() {
        // resume download task
        val taskId = downloadId.get()
        if (taskId != 0L) {
            mNetworkManager.resume(taskId)
        }
        // post download info
        postDownloadInfo()
    }

    override suspend fun doCancel() {
        // cancel download task
        val taskId = downloadId.get()
        if (taskId != 0L) {
            mNetworkManager.cancelAll(taskId)
            // stop observing the cancelled task
            withContext(Dispatchers.Main.immediate) {
                // getAndSet clears the reference while removing the observer, so a later cancel or
                // finish does not detach again.
                observedSource.getAndSet(null)?.removeObserver(this@SingleTaskDownloadHandler)
            }
            // delete local temp file
            mDownloadable.localFile.delete()
            // cancel task status
            updateStatus(1)
        }
    }

    private fun postDownloadInfo() {
        // Progress comes from the previous value, so with no earlier info there is nothing to
        // repost.
        val oldInfo = mDownloadInfo.value ?: return
        mDownloadInfo.postValue(DownloadInfo(mDownloadable.id2, getDownloadStatus(), oldInfo.progress))
    }

    private fun postTaskInfo(task: DownloadTask) {
        mDownloadInfo.postValue(DownloadInfo(mDownloadable.id2, getDownloadStatus(), getProgress(task, maxRetries)))
    }

    override suspend fun onTaskChanged(task: DownloadTask): Boolean {
        // check task status
        when (task.status) {
            // failed
            4 -> {
                RelaxLogger.debug("SingleDownloadHandler", "Fail to download task ${task.taskId}, reason ${task.reason}")
                val errorType = getErrorType(task)
                // While a retry is pending, neither error status nor task info is posted.
                if (shouldBeRetried(task, errorType)) {
                    return false
                }
                // update download error status
                onNetworkChanged(false)
                // post task info
                postTaskInfo(task)
                return false
            }
            // finished
            5 -> {
                // The finished case detaches the observer and then falls through to the MD5 check
                // below; every other status returns early.
                withContext(Dispatchers.Main.immediate) {
                    observedSource.get()?.removeObserver(this@SingleTaskDownloadHandler)
                }
            }
            else -> {
                postTaskInfo(task)
                return false
            }
        }
        // check md5
        if (!FileUtilKt.verifyWithMD5(File(task.localPath), mDownloadable.fileName)) {
            // check retried count
            if (shouldBeRetried(task, ErrorType.INCOMPLETE_FILE)) {
                return false
            }
            // Retries are used up for a file that fails the MD5 check, so the task is cancelled
            // before the error is reported.
            cancel()
            // post task info
            postTaskInfo(task)
            // update download error status
            onNetworkChanged(false)
            return false
        }
        // reset observable source
        observedSource.set(null)
        // update download status
        if (!updateStatus(5)) {
            RelaxLogger.error("SingleDownloadHandler", "Fail to move to preparing status")
            return true
        }
        // post task info
        postTaskInfo(task)
        // check and move temp file to target file
        val prepared = prepareDownloadedFile()
        // A failed move reports an error. A successful one reports success only if the switch to
        // status 7 is accepted.
        if (!prepared) {
            // post task info
            postTaskInfo(task)
            // update download error status
            onNetworkChanged(false)
        } else {
            // update download status
            if (updateStatus(7)) {
                // post task info
                postTaskInfo(task)
                // update download error status
                onNetworkChanged(true)
            }
        }
        return true
    }

    override suspend fun doRetryTask(task: DownloadTask, retry: Boolean) {
        // True resumes the same task and keeps the partial data. False cancels it, which deletes
        // the local file, and then enqueues a fresh request.
        if (retry) {
            RelaxLogger.debug("SingleDownloadHandler", "Resume task ${task.taskId} for retry")
            doResume()
        } else {
            RelaxLogger.debug("SingleDownloadHandler", "Restart task ${task.taskId} for retry")
            doCancel()
            doStart()
        }
    }
}
