/*
 * Base state that works only on a RelaxScene: onConvertActor keeps the actor when it is one and
 * null otherwise. isRunnable stays false until a scene is held, and after handleClear relaxScene
 * throws IllegalStateException.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleState

abstract class RelaxSceneState(stateType: Int) : SimpleState(stateType) {
    private var mScene: RelaxScene? = null
    protected val relaxScene get() = checkNotNull(mScene)

    override fun handleClear() {
        mScene = null
        super.handleClear()
    }

    override fun isRunnable(): Boolean {
        if (mScene == null) {
            return false
        }
        return super.isRunnable()
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {

    }

    override fun onConvertActor(actor: Any): Any? {
        mScene = actor as? RelaxScene
        return mScene
    }
}
