/*
 * Runs animation 0 with a play value of -1 from its current progress while easing emission to 0
 * over two seconds. Both actions are ticked together, the state finishes when both are done, and
 * Idle is named as the next state.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.world.actions.ActionPlayAnimation

class ModelStateRecover(num: Int) : ModelState(num) {

    private var mAction = ActionPlayAnimation()
    private var mEmissiveAction = ActionMaterialEmissive()

    override fun getNextStateType(): Int {
        return RelaxStrangeModel.State.Idle.ordinal
    }

    override fun onActive() {
        mAction.setAnimationIndex(0)
        val progress = mModel!!.animation.getAnimationProgress(0)
        // It passes -1 where ModelStatePlay passes 1, starting from the current progress so a
        // partly played animation continues from where it stopped.
        mAction.setPlayInfo(-1f, progress)
        mAction.active()

        mEmissiveAction.setDuration(2f)
        mEmissiveAction.setParams(0f)
        mEmissiveAction.active()
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {
        super.onCatchActor(actor, getter)

        // Unlike ModelStatePlay, which hands the action an actor getter, this passes the model's
        // animation directly; it may be null if no model was caught.
        mAction.setAnimation(mModel?.animation)
        mEmissiveAction.setModel(mModel)
    }

    override fun onDeActive(force: Boolean) {
        mAction.deActive()
        mEmissiveAction.deActive()
    }

    override fun onTick(): Boolean {

        mAction.tick(deltaTime)
        mEmissiveAction.tick(deltaTime)

        return mAction.isFinish && mEmissiveAction.isFinish
    }
}
