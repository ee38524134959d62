/*
 * Detects a tap by storing the position and time where the first pointer goes down. When that same
 * pointer lifts within clickTime and within maxDistance of where it landed, the listener receives
 * the release position and the view. Any release of the tracked pointer, or a cancel, resets the
 * stored state.
 */
package com.valberen.vfxsdk.o3d.baseframe.input

import android.view.MotionEvent
import android.view.View

import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.baseframe.utils.CommonUtils

class TouchClickGesture(private var mListener: IClickListener? = null) : ITouchGesture {

    private var mDownTouchID = 0
    private var mLastDownTime = 0F
    private val mDownPos = Vector2(0F, 0F)

    var clickTime = 500F
    /**
     * 最大点击滑动距离阈值
     */
    var maxDistance = 3F

    fun setListener(listener: IClickListener? = null) {
        mListener = listener
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val actionIndex = event.actionIndex
            mDownTouchID = event.getPointerId(actionIndex)
            mLastDownTime = CommonUtils.nanoToMs(System.nanoTime())
            mDownPos.x = event.getX(actionIndex)
            mDownPos.y = event.getY(actionIndex)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP
            || event.actionMasked == MotionEvent.ACTION_POINTER_UP
        ) {
            val actionIndex = event.actionIndex
            // Releases of other pointers are ignored, so a second finger lifting does not end the
            // tracked tap.
            if (event.getPointerId(actionIndex) == mDownTouchID) {
                val time = CommonUtils.nanoToMs(System.nanoTime())
                var isClick: Boolean = true
                // A negative maxDistance turns off the movement check, so only the time limit
                // decides.
                if (maxDistance >= 0F) {
                    val posX = event.getX(actionIndex)
                    val posY = event.getY(actionIndex)
                    isClick =
                        (Math.magnitude(mDownPos.x - posX, mDownPos.y - posY) <= maxDistance)
                }
                // With the defaults of 500 and 3, a release 300 after the down and 2 away counts
                // as a click, while one 600 after or 4 away does not.
                if (time - mLastDownTime <= clickTime && isClick) {
                    mListener?.onClick(event.getX(actionIndex), event.getY(actionIndex), view)
                }
                resetGesture()
            }
        }
        if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
            resetGesture()
        }
    }

    override fun resetGesture() {
        mDownTouchID = 0
        mLastDownTime = 0F
    }

    interface IClickListener {
        fun onClick(x: Float, y: Float, view: View)
    }
}
