/*
 * Base for actions that drive an ITransformObject. onConvertActor accepts an actor only if it is
 * one and stores it as the target. isRunnable stays false until a target exists.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions.transform

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.common.ITransformObject

/**
 * Represent a Transform Action which will apply on transform actor.
 *
 * @see ITransformObject
 */
abstract class ActionTransform : ActorAction() {
    protected var mTransformTarget: ITransformObject? = null

    val transform: ITransformObject
        get() = mTransformTarget!!

    override fun isRunnable(): Boolean {
        return if (mTransformTarget == null) {
            false
        } else super.isRunnable()
    }

    override fun onCatchActor(actor: Any, getter: IActionActorGetter) {

    }

    override fun onClear() {
        mTransformTarget = null
    }

    override fun onConvertActor(actor: Any): Any? {
        // An actor that does not match also clears any earlier target.
        mTransformTarget = if (actor is ITransformObject) actor else null
        return mTransformTarget
    }

    fun setTransformTarget(mTransformTarget: ITransformObject?) {
        this.mTransformTarget = mTransformTarget
    }
}
