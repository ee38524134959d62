package com.coloros.relax.ui.cityvoice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Suspend animator to wait for it finish or cancel.
 *
 * @param continuation the continuation to be resumed when the animator ends.
 * @param animator the animator to be listened, it is not null.
 */
class AnimatorResumeContinuation(private val continuation: CancellableContinuation<Unit>,
                                 private val animator: Animator) : AnimatorListenerAdapter() {

    /**
     * Mark whether the continuation is completed successful or cancelled.
     */
    private var cancelled: Boolean = true

    /**
     * The flag is inverted: false here means the animation was cancelled.
     */
    override fun onAnimationCancel(animation: Animator?) {
        cancelled = false
    }

    /**
     * Also called after onAnimationCancel, so both paths settle the continuation here exactly
     * once.
     */
    override fun onAnimationEnd(animation: Animator?) {
        animator.removeListener(this)
        if (continuation.isActive) {
            if (cancelled) {
                continuation.resume(Unit)
            } else {
                // Cancel the wait job if the animation is cancelled.
                continuation.cancel()
            }
        }
    }
}
