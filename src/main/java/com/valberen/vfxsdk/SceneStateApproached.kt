/*
 * Relax-scene state that passes touch events to a click gesture. Once a click is seen, the
 * transition check moves to the Recover state; until then it defers to the base check.
 */
package com.valberen.vfxsdk

import android.view.MotionEvent
import android.view.View

import com.valberen.vfxsdk.o3d.baseframe.input.TouchClickGesture
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraTouch

class SceneStateApproached(type: Int) : RelaxSceneState(type), ComCameraTouch.ITouchEventListener,
    TouchClickGesture.IClickListener {
    private var mClickGesture = TouchClickGesture()
    private var mClicked = false

    override fun onActive() {
        // Reset on each activation so that a click from an earlier visit does not trigger Recover
        // at once.
        mClicked = false
        mClickGesture.setListener(this)
    }

    override fun onDeActive(force: Boolean) {
    }

    override fun onCheckTransition(): Int {
        if (mClicked) {
            return RelaxScene.StateType.Recover.ordinal
        }
        return super.onCheckTransition()
    }

    override fun onTick(): Boolean {
        return false
    }

    override fun onClear() {
    }

    override fun onClick(x: Float, y: Float, view: View) {
        mClicked = true
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
        mClickGesture.onTouchEvent(view, event)
    }
}
