/*
 * Recolors an ImageView on each frame of a ValueAnimator by applying the animator's current Int
 * value as its color filter.
 */
package com.coloros.relax.ui

import android.animation.ValueAnimator
import android.widget.ImageView

class ColorFilterUpdater(private val duration: Long, private val view: ImageView) : ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animation: ValueAnimator) {
        this.view.setColorFilter(animation.animatedValue as Int)
    }
}
