/*
 * Start state: it creates a StartScene, announces it and listens to its events. It reports done
 * once the scene's fade-out is over, which leads to the Relax state.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.start.StartScene

/**
 * 开始状态
 */
class RelaxWorldStateStart(type: Int) : RelaxWorldState(type), StartScene.IStartSceneListener {
    private var mScene: StartScene? = null
    private var mSceneOver = false

    override fun getNextStateType(): Int {
        return RelaxWorld.StateType.Relax.ordinal
    }

    override fun onActive() {
        val w = mWorld!!
        val scene = w.createStartScene()
        mScene = scene
        // Reset on every activation so that a fade-out from an earlier run does not end this one
        // at once.
        mSceneOver = false
        if (scene != null) {
            w.handleEnterStartScene(scene)
            scene.event.addListener(this)
        }
    }

    override fun onDeActive(force: Boolean) {
        val w = mWorld!!
        val scene = mScene
        if (scene != null) {
            // The exit notice goes out only when the state finished normally; the scene is
            // destroyed in either case.
            if (isFinish) {
                w.handleExitStartScene(scene)
            }
            // The listener is removed before the scene is destroyed, so the destroyed scene cannot
            // call back into this state.
            scene.event.removeListener(this)
            mWorld!!.destroyObject(scene)
            mScene = null
        }
    }

    override fun onTick(): Boolean {
        return mSceneOver
    }

    override fun onFadeoutStart(scene: StartScene) {
    }

    override fun onFadeoutOver(scene: StartScene) {
        mSceneOver = true
    }

    override fun onFadeInOver(scene: StartScene) {
    }
}
