/*
 * Counts down a fixed duration that can be paused and resumed, posting the total duration to a
 * LiveData once the whole time has passed. start resets the paused total and launches a
 * main-dispatcher coroutine that only delays. pause cancels that coroutine and adds the run's
 * elapsed time to the paused total, or posts completion if the time is already used up. resume
 * relaunches the coroutine for the time still left. A non-null job is the only running flag, and
 * both the coroutine and the public methods clear it.
 */
package com.coloros.relax.support

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.coloros.basic.utils.RelaxLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CoroutineCountDownTimer(private val mWorkScope: CoroutineScope) {
    private val remainingLiveData = MutableLiveData<Long>()
    private var countDownJob: Job? = null
    private var totalMillis = 0L
    private var startTimeMillis = 0L
    // Time already counted down before the current run (accumulated over pauses)
    private var pausedElapsedMillis = 0L

    /**
     * Stores the run's start time so pause can measure it. On completion it posts totalTime, not
     * the remaining time, and resets the paused total.
     */
    private fun startCountDownJob(timeLimit: Long, totalTime: Long) {
        RelaxLogger.debug("CountDownTimer", "Start count down job limited $timeLimit, total $totalTime")
        startTimeMillis = SystemClock.elapsedRealtime()
        countDownJob = mWorkScope.launch(Dispatchers.Main) {
            delay(timeLimit)
            countDownJob = null
            pausedElapsedMillis = 0L
            RelaxLogger.debug("CountDownTimer", "Count down meet limited $timeLimit, total $totalTime")
            remainingLiveData.value = totalTime
        }
    }

    fun pause() {
        RelaxLogger.debug("CountDownTimer", "Pause count down")
        if (countDownJob != null) {
            countDownJob?.cancel("Count down paused")
            val elapsedTime = SystemClock.elapsedRealtime() - startTimeMillis
            countDownJob = null
            // For example, with a total of 10000, a paused total of 7000 and a 3000 ms run, 10000
            // >= 10000 holds, so completion is posted instead of stored.
            if (elapsedTime + pausedElapsedMillis >= totalMillis) {
                if (mWorkScope.isActive) {
                    remainingLiveData.value = totalMillis
                }
            } else {
                pausedElapsedMillis += elapsedTime
            }
        }
    }

    fun start(millisInFuture: Long) {
        RelaxLogger.debug("CountDownTimer", "Start count down for $millisInFuture")
        countDownJob?.cancel("New count down started")
        totalMillis = millisInFuture
        pausedElapsedMillis = 0L
        startCountDownJob(millisInFuture, millisInFuture)
    }

    fun resume(): Boolean {
        // totalMillis stays set after a countdown finishes, and the paused total is reset to 0
        // then. So a resume after completion starts the full duration again.
        if (countDownJob == null && totalMillis != 0L) {
            RelaxLogger.debug("CountDownTimer", "Resume count down")
            // For example, after start(10000) and a pause at 3000 ms, this launches a 7000 ms
            // delay that still posts 10000.
            startCountDownJob(totalMillis - pausedElapsedMillis, totalMillis)
            return true
        } else {
            return false
        }
    }

    /**
     * The paused total and totalMillis are kept, so a later resume counts from the last pause and
     * ignores the canceled run's time.
     */
    fun cancel() {
        RelaxLogger.debug("CountDownTimer", "Cancel count down")
        countDownJob?.cancel("Count down canceled")
        countDownJob = null
    }

    fun isRunning(): Boolean {
        return countDownJob != null
    }

    fun getRemaining(): LiveData<Long> {
        return remainingLiveData
    }

    /**
     * Sets the value to null so observers no longer see the last posted total.
     */
    fun clear() {
        remainingLiveData.value = null
    }
}
