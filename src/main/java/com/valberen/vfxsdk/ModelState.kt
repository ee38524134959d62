/*
 * Base for the RelaxStrangeModel states. onConvertActor keeps the actor only if it is a
 * RelaxStrangeModel, and isRunnable stays false until one is held, so subclasses can use mModel
 * with !!. onClear drops the reference.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleState

abstract class ModelState(num: Int) : SimpleState(num) {

    protected var mModel: RelaxStrangeModel? = null

    override fun isRunnable(): Boolean {
        if (mModel == null) {
            return false
        }

        return super.isRunnable()
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {

    }

    override fun onClear() {
        mModel = null
    }

    override fun onConvertActor(actor: Any): Any? {
        mModel = actor as? RelaxStrangeModel
        return mModel
    }

}
