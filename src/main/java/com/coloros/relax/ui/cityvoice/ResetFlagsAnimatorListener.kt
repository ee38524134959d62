package com.coloros.relax.ui.cityvoice

import android.animation.Animator

/**
 * The list and flag are kept but not read by any callback.
 */
class ResetFlagsAnimatorListener(private val list: List<*>,
                                 private val fragment: CityVoiceListFragment,
                                 private val flag: Boolean) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    /**
     * The list screen shows no player or loading view to hide when the animation starts.
     */
    override fun onAnimationStart(animation: Animator?) {
    }
}
