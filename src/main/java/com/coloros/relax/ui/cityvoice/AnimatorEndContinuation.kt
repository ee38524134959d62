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
class AnimatorEndContinuation(
    private val continuation: CancellableContinuation<Unit>,
    private val animator: Animator
) : AnimatorListenerAdapter() {

    /**
     * Mark whether the continuation is completed successful or cancelled.
     */
    private var cancelled: Boolean = true

    /**
     * Only flips the flag; the continuation is settled later in onAnimationEnd, which follows a
     * cancel.
     */
    override fun onAnimationCancel(animation: Animator?) {
        cancelled = false
    }

    /**
     * The listener removes itself first so a restarted animator does not resume an already settled
     * continuation.
     */
    override fun onAnimationEnd(animation: Animator?) {
        animator.removeListener(this)
        // Skips a continuation already cancelled or resumed, since resuming twice throws.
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
