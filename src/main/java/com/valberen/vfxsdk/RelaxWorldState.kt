/*
 * Base for the world's states: a state runs only after onConvertActor has bound it to a
 * RelaxWorld, and onClear drops that binding again.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleState

/**
 * 松弛世界状态
 */
abstract class RelaxWorldState(type: Int) : SimpleState(type) {
    protected var mWorld: RelaxWorld? = null

    override fun isRunnable(): Boolean {
        if (mWorld == null) {
            return false
        }
        return super.isRunnable()
    }

    override fun onClear() {
        mWorld = null
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {
    }

    override fun onConvertActor(actor: Any): Any? {
        // Any actor that is not a RelaxWorld sets the reference to null and returns null, so
        // isRunnable reports false.
        mWorld = if (actor is RelaxWorld) {
            actor
        } else {
            null
        }
        return mWorld
    }
}
