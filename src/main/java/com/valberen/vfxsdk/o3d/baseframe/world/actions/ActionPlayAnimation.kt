/*
 * Plays one clip of a ComAnimation component as an actor action and finishes when playback reaches
 * the end in its direction of play. The component comes either from setAnimation or from
 * onConvertActor. The action refuses to run until one is set.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.actions

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComAnimation

class ActionPlayAnimation : ActorAction() {
    private var mAnimation: ComAnimation? = null
    private var mAnimationIndex = 0
    private var mPlaySpeed = 1f
    private var mPlayStartProgress = 0f

    override fun isRunnable(): Boolean {
        if (mAnimation == null) {
            return false
        }
        return super.isRunnable()
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {
    }

    override fun onDeActive(finished: Boolean) {
    }

    override fun onClear() {
        mAnimation = null
    }

    override fun onActive() {
        val animation = mAnimation
        animation!!
        // Start progress is a fraction of the clip: 0.5 on a 2 second clip starts playback at 1
        // second.
        val animationDuration: Float = animation.getAnimationDuration(mAnimationIndex)
        animation.play(
            mAnimationIndex,
            0,
            mPlaySpeed,
            mPlayStartProgress * animationDuration,
            ComAnimation.WrapMode.Clamp
        )
    }

    override fun onConvertActor(actor: Any): Any? {
        // An actor that is not a ComAnimation clears the animation, which makes isRunnable return
        // false.
        mAnimation = actor as? ComAnimation
        return mAnimation
    }

    override fun onTick(): Boolean {
        val animation = mAnimation
        animation!!
        // Negative speed plays backwards, so the end is progress 0 rather than 1.
        if (mPlaySpeed >= 0) {
            if (animation.getAnimationProgress(mAnimationIndex) >= 1f) {
                return true
            }
        } else {
            if (animation.getAnimationProgress(mAnimationIndex) <= 0f) {
                return true
            }
        }
        return false
    }

    fun setAnimation(animation: ComAnimation?) {
        mAnimation = animation
    }

    fun setAnimationIndex(index: Int) {
        mAnimationIndex = index
    }

    fun setPlayInfo(speed: Float, startProgress: Float) {
        mPlaySpeed = speed
        mPlayStartProgress = startProgress
    }
}
