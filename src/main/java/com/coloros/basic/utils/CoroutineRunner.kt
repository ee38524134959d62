/*
 * Lets concurrent callers share one run of a suspend block: the first caller publishes a lazily
 * started job in jobRef, later callers await that same job and get its result or failure, and the
 * slot is emptied once the job completes so the next call runs the block again.
 */
package com.coloros.basic.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

class CoroutineRunner<ResultType> {
    private val jobRef = AtomicReference<Deferred<ResultType>?>()

    // Awaits the job already in flight, or starts block if none is running.
    suspend fun joinPreviousOrRun(block: suspend () -> ResultType): ResultType {
        jobRef.get()?.let { return it.await() }
        return coroutineScope {
            val newJob = async(start = CoroutineStart.LAZY) {
                block()
            }
            // Clears the slot only if it still holds this job, so a job published later stays in
            // place.
            newJob.invokeOnCompletion {
                jobRef.compareAndSet(newJob, null)
            }
            while (true) {
                if (jobRef.compareAndSet(null, newJob)) {
                    return@coroutineScope newJob.await()
                }

                val currentJob = jobRef.get()
                if (currentJob != null) {
                    // Another caller won the race; newJob is lazy and was never awaited, so
                    // cancelling it runs no block.
                    newJob.cancel()
                    return@coroutineScope currentJob.await()
                }

                // The slot was taken and freed between the two reads, so yield and retry.
                yield()
            }
            @Suppress("UNREACHABLE_CODE")
            return@coroutineScope newJob.await()
        }
    }
}
