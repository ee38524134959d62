package com.coloros.basic.download

import com.coloros.basic.result.ErrorType

interface TaskRunner<TaskType> {
    suspend fun onTaskRelease(task: TaskType)

    /**
     * Suspending call; the callback receives the task and a Boolean flag, and the Boolean result
     * comes back to the caller.
     */
    suspend fun onTaskError(
        task: TaskType,
        errorType: ErrorType,
        callback: suspend (task: TaskType, needRecord: Boolean) -> Unit
    ): Boolean
}
