/*
 * Fades the camera view in after a short delay, then hands over to Free. onActive binds the fade
 * to the view and turns on vignetting with a zero midpoint. onTick starts the fade once and
 * returns whether it has finished.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.filament.View

class SceneStateFadeIn(type: Int) : RelaxSceneState(type) {

    private var mFadeAction = ActionCameraFade()
    private var mActiveAction = false

    override fun getNextStateType(): Int {
        return RelaxScene.StateType.Free.ordinal
    }

    override fun onActive() {
        val view: View = relaxScene.camera.view
        mFadeAction.setView(view)
        mFadeAction.duration = 0.8f
        mFadeAction.setIsFadeIn(true)
        val vignetteOptions = view.vignetteOptions
        vignetteOptions.enabled = true
        vignetteOptions.midPoint = 0.0f
        view.vignetteOptions = vignetteOptions
    }

    override fun onDeActive(force: Boolean) {
    }

    override fun onTick(): Boolean {
        // The 0.8 second fade starts once runningTime reaches 0.3, so it ends about 1.1 seconds
        // after entry; the flag keeps active() from running twice.
        if (!mActiveAction && runningTime >= 0.3f) {
            mFadeAction.active()
            mActiveAction = true
        }

        mFadeAction.tick(deltaTime)
        return mFadeAction.isFinish
    }

    override fun onClear() {
    }
}
