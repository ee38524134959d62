/*
 * Final state: on activation it creates and announces a RelaxScene, and on deactivation it
 * destroys that scene. onTick always returns false, so this state never reports itself finished.
 */
package com.valberen.vfxsdk

/**
 * 松弛状态
 */
class RelaxWorldStateRelax(type: Int) : RelaxWorldState(type) {
    private var mScene: RelaxScene? = null

    override fun onActive() {
        val w = mWorld!!
        val scene = w.createRelaxScene()
        mScene = scene
        if (scene != null) {
            w.handleEnterRelaxScene(scene)
        }
    }

    override fun onDeActive(force: Boolean) {
        val scene = mScene
        if (scene != null) {
            mWorld!!.destroyObject(scene)
            mScene = null
        }
    }

    override fun onTick(): Boolean {
        return false
    }
}
