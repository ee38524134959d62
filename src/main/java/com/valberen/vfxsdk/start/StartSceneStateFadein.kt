/*
 * Fades the camera in over 1.5 seconds after a 0.3-second delay, with a vignette enabled, then
 * hands over to the Stay state.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.ActionCameraFade
import com.valberen.vfxsdk.o3d.filament.View

class StartSceneStateFadein(type: Int) : StartSceneState(type) {
    private var mFadeAction: ActionCameraFade? = ActionCameraFade()
    private var mActivated = false
    override fun getNextStateType(): Int {
        return StartScene.StateType.Stay.ordinal
    }

    override fun onActive() {
        val scene = mScene
        mFadeAction!!.setView(scene!!.camera.view)
        mFadeAction!!.duration = 1.5f
        mFadeAction!!.setIsFadeIn(true)
        mActivated = false
        val view: View =  scene.camera.view
        val ops: View.VignetteOptions = view.vignetteOptions
        ops.midPoint = 0f
        ops.roundness = 1f
        ops.enabled = true
        view.vignetteOptions = ops
    }

    override fun onDeActive(force: Boolean) {
        // Deactivates the fade whenever the state is left, including on a forced exit.
        mFadeAction!!.deActive()
    }

    override fun onTick(): Boolean {
        // The fade starts once the state has run 0.3 s, so the whole state lasts about 1.8 s.
        if (!mActivated && runningTime >= 0.3f) {
            mFadeAction!!.active()
            mActivated = true
        }
        mFadeAction!!.tick(deltaTime)
        return mFadeAction!!.isFinish
    }
}
