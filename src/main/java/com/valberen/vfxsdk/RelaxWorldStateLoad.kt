/*
 * Loading state: on activation it gives the world's Options asset list to an ActionLoadAssets.
 * Each tick it advances the loader and passes any change in progress to the world. It reports done
 * once progress reaches 1, and Start comes next.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.world.actions.ActionLoadAssets

class RelaxWorldStateLoad(type: Int) : RelaxWorldState(type) {
    private lateinit var mAssetsLoader: ActionLoadAssets
    private var mLastProgress = 0f

    override fun getNextStateType(): Int {
        return RelaxWorld.StateType.Start.ordinal
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {
        super.onCatchActor(actor, getter)
        // The loader needs the world's assets manager, so it is created only after the state is
        // bound to a world; mWorld must be set by then.
        mAssetsLoader = ActionLoadAssets(mWorld!!.assetsManager)
    }

    override fun onActive() {
        val w = mWorld!!
        // Clearing first means that activating again does not queue the same assets twice.
        mAssetsLoader.clearAsset()
        mAssetsLoader.addAsset(w.options.assets)
        mAssetsLoader.active()
        mLastProgress = 0f
    }

    override fun onDeActive(force: Boolean) {
        mAssetsLoader.deActive()
    }

    override fun onTick(): Boolean {
        val w = mWorld!!
        mAssetsLoader.tick(deltaTime)
        val progress = mAssetsLoader.loadProgress
        // Only changes are forwarded, so a progress of 0.5 seen on two ticks in a row gives one
        // callback.
        if (mLastProgress != progress) {
            w.handleLoadProgressChange(progress)
            mLastProgress = progress
        }
        return progress >= 1f
    }

    override fun onClear() {
        mAssetsLoader.clear()
        super.onClear()
    }
}
