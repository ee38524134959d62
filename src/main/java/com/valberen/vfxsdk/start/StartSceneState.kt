/*
 * Base for the start-scene states. It holds the StartScene the state acts on, set when the actor
 * is converted and dropped on clear.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleState

abstract class StartSceneState(type: Int) : SimpleState(type) {
    protected var mScene: StartScene? = null
    override fun isRunnable(): Boolean {
        // A state with no scene never runs, and that includes one that was given an actor that is
        // not a StartScene.
        return if (mScene == null) false else super.isRunnable()
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {}
    override fun onConvertActor(actor: Any): Any? {
        mScene = actor as? StartScene
        return mScene
    }

    override fun onClear() {
        mScene = null
    }
}
