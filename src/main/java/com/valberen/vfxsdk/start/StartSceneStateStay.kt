/*
 * Waits on the start scene while routing camera touch events into a click detector. It never ends
 * by itself, because onTick always returns false, and its next state is FadeOut. The touch
 * listener is attached in onActive and removed in onDeActive.
 */
package com.valberen.vfxsdk.start

import android.view.MotionEvent
import android.view.View

import com.valberen.vfxsdk.o3d.baseframe.input.TouchClickGesture
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraTouch

class StartSceneStateStay(type: Int) : StartSceneState(type), ComCameraTouch.ITouchEventListener,
        TouchClickGesture.IClickListener {
    private var mClickGesture = TouchClickGesture()
    private var mClicked = false
    override fun getNextStateType(): Int {
        return StartScene.StateType.FadeOut.ordinal
    }

    override fun onActive() {
        val scene = mScene
        mClickGesture.setListener(this)
        // If getComponent(1) returns no ComCameraTouch, no listener is added and clicks are never
        // detected.
        val comTouch = scene!!.camera.getComponent(1) as ComCameraTouch?
        comTouch?.touchEvent?.addListener(this)
        mClicked = false
    }

    override fun onDeActive(force: Boolean) {
        val scene = mScene
        val comTouch: ComCameraTouch? = scene!!.camera.getComponent(1) as ComCameraTouch?
        comTouch?.touchEvent?.removeListener(this)
    }

    override fun onTick(): Boolean {
        return false
    }

    override fun onClick(x: Float, y: Float, view: View) {
        mClicked = true
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
        mClickGesture.onTouchEvent(view, event)
    }
}
