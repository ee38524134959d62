package com.coloros.relax.ui.cityvoice

import android.animation.Animator

/**
 * Wraps an animator as a handler taking an optional Throwable; invoking it has no effect.
 */
class AnimatorCancelHandler(private val animator: Animator) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
    }
}
