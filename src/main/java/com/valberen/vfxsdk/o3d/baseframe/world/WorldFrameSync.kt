/*
 * Component that drives its controller's update and lateUpdate from Choreographer frame callbacks
 * while enabled. Each callback re-posts itself and passes the frame time to sync. sync throttles
 * the frames and writes the timing into one shared TimeParam.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import android.view.Choreographer
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

class WorldFrameSync : LogicComponent<World>() {
    companion object {
        const val NANO_TO_SEC = 1e-9
    }

    var frameStep = 1

    private var mRunningTime: Long = 0

    val runningTime: Long
        get() = mRunningTime

    private var mRunningLastTime: Long = 0
    private var mFrameCount: Long = -1
    private val mFrameScheduler: FrameCallback = FrameCallback()
    private var mChoreographer: Choreographer = Choreographer.getInstance()
    private val mTimeParam: TimeParam = TimeParam(0f, 0f)

    override fun onDestroy() {}

    override fun onWillDestroy() {}

    override fun onCreate() {}

    override fun onDisable() {
        enableCallBack(false)
    }

    override fun onEnable() {

        // Resetting makes the first frame after enabling report a delta of zero instead of the
        // disabled gap.
        mRunningLastTime = 0
        enableCallBack(true)
    }

    private fun enableCallBack(value: Boolean) {
        if (value) {
            mChoreographer.postFrameCallback(mFrameScheduler)
        } else {
            mChoreographer.removeFrameCallback(mFrameScheduler)
        }
    }

    private fun sync(nowTime: Long) {

        val nowExist: Boolean

        if (mRunningLastTime == 0L) {
            mRunningLastTime = nowTime
            nowExist = false
        } else {
            nowExist = true
        }

        val deltaTime = nowTime - mRunningLastTime

        // Frames within 15 ms of the last accepted frame are dropped without being counted; the
        // first frame after a reset is never dropped here.
        if (deltaTime <= 15000000 && nowExist) {
            return
        }

        // With frameStep 2 and frames 16.6 ms apart, the first frame runs with delta 0. The next
        // counts 1 and is skipped. The third counts 2 and runs with delta 33.3 ms, because
        // mRunningLastTime only advances on accepted frames.
        mFrameCount++

        if ((mFrameCount % frameStep) != 0L) {
            return
        }

        mRunningTime += deltaTime

        mRunningLastTime = nowTime

        mTimeParam.deltaTime = (deltaTime * NANO_TO_SEC).toFloat()
        mTimeParam.time = (nowTime * NANO_TO_SEC).toFloat()
        mTimeParam.frameTimeNanos = nowTime

        controller.update(mTimeParam)
        controller.lateUpdate(mTimeParam)
    }

    inner class FrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!this@WorldFrameSync.enable) {
                return
            }
            // The callback is re-posted before syncing; once disabled it is not re-posted, which
            // ends the chain.
            mChoreographer.postFrameCallback(this)
            sync(frameTimeNanos)
        }
    }
}
