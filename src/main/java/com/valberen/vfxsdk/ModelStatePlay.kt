/*
 * Moves the model into its active look, and getNextStateType names Active as the next state.
 * Activation starts animation 0 from its current progress. If emission is exactly 0, the animation
 * finishes first and emission then eases to 1 over one second (PlayAnimation, then Shine).
 * Otherwise both run together (PlayShine). onCatchActor must run before activation so the actions
 * have their actor getter and model.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.world.actions.ActionPlayAnimation

class ModelStatePlay(num: Int) : ModelState(num) {

    private var mAction: ActionPlayAnimation = ActionPlayAnimation()
    private var mEmissiveAction = ActionMaterialEmissive()

    private var mState = State.None

    enum class State {
        None,
        PlayAnimation,
        Shine,
        PlayShine,
    }

    override fun getNextStateType(): Int {
        return RelaxStrangeModel.State.Active.ordinal
    }

    override fun onActive() {

        mAction.setAnimationIndex(0)
        val progress = mModel!!.animation.getAnimationProgress(0)
        // Play starts from the model's current progress of animation 0, so a partly played
        // animation continues from where it is instead of restarting.
        mAction.setPlayInfo(1f, progress)
        mAction.active()

        // The comparison is exact, so only a model with emission at exactly 0, as ModelStateIdle
        // leaves it, takes the sequential path. A leftover value such as 0.3 shines in parallel,
        // rising from 0.3 to 1.
        if (mModel!!.emissiveFactor == 0.0f) {
            mState = State.PlayAnimation
        } else {
            mState = State.PlayShine
            mEmissiveAction.setParams(1.0f)
            mEmissiveAction.duration = 1.0f
            mEmissiveAction.active()
        }
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {
        super.onCatchActor(actor, getter)
        mAction.setActorGetter(getter)
        mEmissiveAction.setModel(mModel)
    }

    override fun onDeActive(force: Boolean) {
        mAction.deActive()
        mEmissiveAction.deActive()
    }

    override fun onTick(): Boolean {

        when (mState) {

            State.PlayAnimation->{
                val isFinish = updatePlayAnimation()
                if (isFinish) {

                    mState = State.Shine
                    mEmissiveAction.setParams(1.0f)
                    mEmissiveAction.duration = 1.0f
                    mEmissiveAction.active()
                }
            }
            State.PlayShine->{
                val isFinish = updatePlayShine()
                if (isFinish) {
                    return true
                }
            }
            State.Shine->{
                val isFinish = updateShine()
                if (isFinish) {
                    return true
                }
            }
            // None holds only before the first onActive; ticking then does nothing and never
            // finishes.
            State.None -> {}
        }

        return false
    }

    private fun updatePlayAnimation(): Boolean {
        mAction.tick(deltaTime)
        return if (mAction.isFinish) {
            true
        } else false
    }

    private fun updatePlayShine(): Boolean {
        mAction.tick(deltaTime)
        mEmissiveAction.tick(deltaTime)

        // Both actions must be finished, so the slower one sets when the state ends.
        return mEmissiveAction.isFinish && mAction.isFinish
    }

    private fun updateShine(): Boolean {
        mEmissiveAction.tick(deltaTime)

        return if (mEmissiveAction.isFinish) {
            true
        } else false
    }
}
