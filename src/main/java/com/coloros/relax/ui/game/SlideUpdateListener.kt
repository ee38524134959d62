/*
 * Applies the same slide-back step as the builder's 2000 ms slide animator, but as a standalone
 * update listener. On each frame it sets the translationY of the start button, prompt and pickers
 * to zoomOutOffsetX times the animated value, and it toggles their enabled flags. It reads the
 * fragment through the factory on every frame.
 */
package com.coloros.relax.ui.game

import android.animation.ValueAnimator
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.relax.R
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.ui.widget.RelaxPicker
import android.widget.TextView
import com.coloros.relax.ui.game.BreatheFragment.BreatheAnimatorFactory

internal class SlideUpdateListener(
    private val animator: ValueAnimator,
    private val factory: BreatheAnimatorFactory
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("RedundantVisibilityModifier")
    public override fun onAnimationUpdate(animation: ValueAnimator) {
        // The running check uses the animator given to the constructor, not the animation passed
        // in, so the enabled flags follow that animator even when a different one drives this
        // listener.
        val fragment: BreatheFragment = factory.fragment
        (fragment.findCachedViewById(R.id.start_bt) as CalmButton).translationY = fragment.zoomOutOffsetX * (animation.animatedValue as Float)
        (fragment.findCachedViewById(R.id.prompts_text) as TextView).translationY = fragment.zoomOutOffsetX * (animation.animatedValue as Float)
        (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).translationY = fragment.zoomOutOffsetX * (animation.animatedValue as Float)
        (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).translationY = fragment.zoomOutOffsetX * (animation.animatedValue as Float)
        // When the tracked animator is neither running nor started, all three inputs are enabled;
        // otherwise the next three lines disable them.
        if (!animator.isRunning() && !animator.isStarted()) (fragment.findCachedViewById(R.id.prompts_text) as TextView).isEnabled = true
        if (!animator.isRunning() && !animator.isStarted()) (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = true
        if (!animator.isRunning() && !animator.isStarted()) (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).isEnabled = true
        if (animator.isRunning() || animator.isStarted()) (fragment.findCachedViewById(R.id.prompts_text) as TextView).isEnabled = false
        if (animator.isRunning() || animator.isStarted()) (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = false
        if (animator.isRunning() || animator.isStarted()) (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).isEnabled = false
    }
}
