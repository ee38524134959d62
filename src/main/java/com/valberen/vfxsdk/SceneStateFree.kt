/*
 * Lets the user roam the scene and pick things by tapping. onActive enables user camera movement,
 * subscribes to the camera's touch events and resets the camera to its default position;
 * onDeActive undoes both and forgets any picked model. Touches pass through the click gesture to
 * onClick, which hit-tests in viewport space. Areas are handled on the spot, while a strange model
 * is stored and turned into a switch to Approaching by onCheckTransition.
 */
package com.valberen.vfxsdk

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.input.TouchClickGesture
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.baseframe.utils.CommonUtils
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraFreeMove
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraTouch

class SceneStateFree(type: Int) : RelaxSceneState(type), ComCameraTouch.ITouchEventListener, TouchClickGesture.IClickListener {

    private var mClickGesture = TouchClickGesture()
    /**
     * Set by onClick and cleared in onDeActive; while it is non-null, onCheckTransition makes it
     * the target and asks for Approaching.
     */
    private var mTouchedModel: RelaxStrangeModel? = null

    override fun onActive() {
        // 可以拖动屏幕
        mClickGesture.setListener(this)

        val camera = relaxScene.camera
        (camera.getComponent(2) as? ComCameraFreeMove)?.getEnableControl()?.enableByUser(true)
        (camera.getComponent(1) as? ComCameraTouch)?.touchEvent?.addListener(this)

        // reset camera pos
        camera.transform.root.setPosition(relaxScene.cameraDefaultPos)
    }

    override fun onDeActive(force: Boolean) {
        // 屏蔽所有用户交互
        val camera = relaxScene.camera
        (camera.getComponent(2) as? ComCameraFreeMove)?.getEnableControl()?.enableByUser(false)
        (camera.getComponent(1) as? ComCameraTouch)?.touchEvent?.removeListener(this)

        mTouchedModel = null
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
        mClickGesture.onTouchEvent(view, event)
    }

    override fun onClick(x: Float, y: Float, view: View) {
        val pos = Vector2.tempA
        CommonUtils.viewTouchToViewPort(pos, x, y, view.width.toFloat(), view.height.toFloat())
        val cur = relaxScene.getTouchModel(pos.x, pos.y)
        if (cur == null) {
            return
        }
        if (cur is RelaxStrangeModel) {
            mTouchedModel = cur
            return
        }
        if (cur is RelaxArea) {
            relaxScene.handleClickArea(cur)
        }
    }

    override fun onTick(): Boolean {
        // This state never finishes on its own, so leaving it depends on onCheckTransition.
        return false
    }

    override fun onClear() {
    }

    override fun onCheckTransition(): Int {
        val model = mTouchedModel
        if (model != null) {
            relaxScene.setTargetModel(model)
            return RelaxScene.StateType.Approaching.ordinal
        }
        return super.onCheckTransition()
    }
}
