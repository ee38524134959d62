/*
 * Decides whether a failed download is retried by counting retries per URL and per error type, up
 * to maxRetryCount for each type. Only request errors and incomplete files are retried, and a
 * task's counts are dropped when it is released.
 */
package com.coloros.basic.download

import com.coloros.basic.result.ErrorType
import com.coloros.basic.utils.RelaxLogger
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * 根据重试次数来进行下载重试
 *
 * @param maxRetryCount 最大重试次数，必须是一个大于0的数
 */
class CountRetryStrategy(private val maxRetryCount: Int) :
    TaskRunner<DownloadTask> {
    /**
     * Tasks that share a URL share one set of counts.
     */
    private val retryCounts: ConcurrentMap<String, EnumMap<ErrorType, Int>> = ConcurrentHashMap()

    init {
        require(maxRetryCount > 0) {
            "Value of maximum retry count must be larger than 0, current value is $maxRetryCount"
        }
    }

    override suspend fun onTaskRelease(task: DownloadTask) {
        // Clearing the entry means a later task with the same URL starts again from zero.
        retryCounts.remove(task.url)
    }

    override suspend fun onTaskError(
        task: DownloadTask,
        errorType: ErrorType,
        onRetry: suspend (task: DownloadTask, needRecord: Boolean) -> Unit
    ): Boolean {
        if (errorType != ErrorType.REQUEST_ERROR && errorType != ErrorType.INCOMPLETE_FILE) {
            // Any other error type is refused at once and never counted.
            return false
        }

        val counts = retryCounts.getOrPut(task.url) {
            EnumMap(ErrorType::class.java)
        }

        val retryCount = counts.getOrDefault(errorType, 0)
        // With maxRetryCount 2, counts 0 and 1 allow retries, and the third error of the same type
        // finds 2 and is refused.
        if (retryCount >= maxRetryCount) {
            RelaxLogger.debug(TAG, "Task ${task.taskId} meet max retry count")
            return false
        } else {
            RelaxLogger.debug(TAG, "Retry task ${task.taskId}, type $errorType, " +
                    "retry count $retryCount")
            // The count is raised before onRetry runs, so the attempt is used up even if that
            // retry fails again.
            counts[errorType] = retryCount + 1

            val needRecord = errorType != ErrorType.INCOMPLETE_FILE

            onRetry(task, needRecord)
        }
        // Returning true means a retry was handed to onRetry.
        return true
    }

    companion object {
        private const val TAG = "CountRetryStrategy"
    }
}
