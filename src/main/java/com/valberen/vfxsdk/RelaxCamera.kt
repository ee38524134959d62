/*
 * Sets up a gyroscope camera with a free-move component and hands control back and forth between
 * touch movement and the gyroscope. onCreate adds the components, sets the vertical limits to
 * -12..30 and subscribes to the free-move state changes. When free movement returns to Idle, the
 * gyroscope is re-enabled locally and the listener hears onTouchMoveOver; any other state disables
 * the gyroscope.
 */
package com.valberen.vfxsdk

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraFreeMove

class RelaxCamera(scene: FScene<*>) : GyroscopeCamera(scene), ComCameraFreeMove.IStateChangeListener {
    interface IRelaxCameraListener {
        fun onTouchMoveOver()
    }

    private lateinit var mComCameraFreeMove: ComCameraFreeMove
    private var mListener: IRelaxCameraListener? = null

    override fun onCatchRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onCreate() {
        super.onCreate()
        addComponent(1)
        mComCameraFreeMove = addComponent(2) as ComCameraFreeMove
        mVerticalRestrict.set(-12.0F, 30.0F)
        // Copies the camera's limits, so the camera and the free-move component restrict vertical
        // movement to the same range.
        mComCameraFreeMove.verticalRestrict.set(mVerticalRestrict.x, mVerticalRestrict.y)
        mComCameraFreeMove.setStateChangeListener(this)
    }

    override fun onDestroy() {
        mListener = null
    }

    override fun onLoseRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onStateChange(state: ComCameraFreeMove.State) {
        if (state == ComCameraFreeMove.State.Idle) {
            mGyroscopeEnableControl.enableByLocal(true)
            mListener?.onTouchMoveOver()
        } else {
            mGyroscopeEnableControl.enableByLocal(false)
        }
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {

    }

    override fun onUpdate(time: TimeParam) {

    }

    fun setListener(listener: IRelaxCameraListener?) {
        mListener = listener
    }
}
