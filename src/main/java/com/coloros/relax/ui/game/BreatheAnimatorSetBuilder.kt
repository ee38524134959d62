/*
 * Builds one AnimatorSet that returns the breathe screen from a practice to its idle layout over
 * 2000 ms: the centre ball rescales, the cancel button and guidance labels fade out, and the start
 * controls slide back and fade in. All four animators play together. They write straight into the
 * fragment's cached views and into its ballScale, ballMaxScale and state fields, and they read
 * alpha and offset values the fragment has already set. Each update and the end callback act only
 * while fragment.isActive() returns true, but the start callback runs without that check.
 */
package com.coloros.relax.ui.game

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.glviewlib.view.SquirmCircle
import com.coloros.relax.R
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.ui.widget.RelaxPicker
import com.coloros.relax.viewmodel.ScrollDirection

internal class BreatheAnimatorSetBuilder(
    private val fragment: BreatheFragment
) : () -> AnimatorSet {
    /**
     * Lets the builder be passed wherever a () -> AnimatorSet is expected; each call creates a
     * new, unstarted set.
     */
    override fun invoke(): AnimatorSet {
        return createAnimatorSet()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun createAnimatorSet(): AnimatorSet {
        val fragment: BreatheFragment = fragment
        val animatorSet = AnimatorSet()
        // Value runs 0 to 1 over 2000 ms, and the centre ball scale is interpolated linearly
        // between centerBallScaleFrom and centerBallScaleTo; with 0.5 and 1.0, value 0.4 gives
        // 0.7.
        val animator1 = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 2000L
            interpolator = PathInterpolator(0.6F, 0.4F, 0.3F, 1.0F)
            addUpdateListener {
                if (fragment.isActive()) {
                    val animatedValue = it.animatedValue as Float
                    (fragment.findCachedViewById(R.id.breathe_view) as SquirmCircle).setCenterBallScaleRange(fragment.centerBallScaleFrom + (fragment.centerBallScaleTo - fragment.centerBallScaleFrom) * animatedValue)
                    fragment.ballScale = 1.0f * animatedValue
                    // Falls linearly from 0.33333334 at value 0 to -0.4 at value 1; at value 0.5
                    // it is about -0.0333.
                    fragment.ballMaxScale = 0.33333334f + -0.73333335f * animatedValue
                    (fragment.findCachedViewById(R.id.breathe_view) as SquirmCircle).setCenterOffset(fragment.ballScale, fragment.ballMaxScale)
                }
            }
        }
        // Fades from 1 to 0 in the first 500 ms with the default interpolator; each label's alpha
        // is scaled from the alpha the fragment recorded, so an inhaleAlpha of 0.8 reads 0.4
        // halfway through.
        val animator2 = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 500L
            addUpdateListener {
                if (fragment.isActive()) {
                    val animatedValue = it.animatedValue as Float
                    (fragment.findCachedViewById(R.id.cancel_bt) as CalmButton).alpha = animatedValue
                    // A recorded alpha of exactly 0 skips the write, so that label keeps its
                    // current alpha.
                    if (fragment.inhaleAlpha != 0.0f) {
                        (fragment.findCachedViewById(R.id.inhale_tv) as AdapterOPPOSansTextView).alpha = fragment.inhaleAlpha * animatedValue
                    }
                    if (fragment.exhaleAlpha != 0.0f) {
                        (fragment.findCachedViewById(R.id.exhale_tv) as AdapterOPPOSansTextView).alpha = fragment.exhaleAlpha * animatedValue
                    }
                    // The ready label and both practice tips share getReadyAlpha, so they fade as
                    // one group.
                    if (fragment.getReadyAlpha != 0.0f) {
                        (fragment.findCachedViewById(R.id.get_ready_tv) as AdapterOPPOSansTextView).alpha = fragment.getReadyAlpha * animatedValue
                        (fragment.findCachedViewById(R.id.practice_tips_top_tv) as TextView).alpha = fragment.getReadyAlpha * animatedValue
                        (fragment.findCachedViewById(R.id.practice_tips_bottom_tv) as TextView).alpha = fragment.getReadyAlpha * animatedValue
                    }
                }
            }
        }
        // Value runs 1 to 0 over 2000 ms, so each view's translationY goes from zoomOutOffsetX
        // down to 0; an offset of 300 is at 150 when the value is 0.5.
        val animator4 = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 2000L
            interpolator = PathInterpolator(0.3F, 0.0F, 0.3F, 1.0F)
            addUpdateListener {
                if (fragment.isActive()) {
                    val animatedValue = it.animatedValue as Float
                    (fragment.findCachedViewById(R.id.start_bt) as CalmButton).translationY = fragment.zoomOutOffsetX * animatedValue
                    (fragment.findCachedViewById(R.id.prompts_text) as TextView).translationY = fragment.zoomOutOffsetX * animatedValue
                    (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).translationY = fragment.zoomOutOffsetX * animatedValue
                    (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).translationY = fragment.zoomOutOffsetX * animatedValue
                    // The prompt and picker only take input once this slide has stopped
                    if (!isRunning && !isStarted) (fragment.findCachedViewById(R.id.prompts_text) as TextView).isEnabled = true
                    if (!isRunning && !isStarted) (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = true
                    if (!isRunning && !isStarted) (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).isEnabled = true
                    // Inside apply, isRunning and isStarted refer to this animator itself, and
                    // they are read on every frame, so the enabled flags follow its state frame by
                    // frame.
                    if (isRunning || isStarted) (fragment.findCachedViewById(R.id.prompts_text) as TextView).isEnabled = false
                    if (isRunning || isStarted) (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = false
                    if (isRunning || isStarted) (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).isEnabled = false
                }
            }
        }
        animatorSet.apply {
            // This fourth animator waits 500 ms and then runs for 1500 ms, so it ends at 2000 ms
            // together with animator1 and animator4.
            playTogether(animator1, animator2, animator4, ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                duration = 1500L
                interpolator = PathInterpolator(0.3F, 0.0F, 0.3F, 1.0F)
                startDelay = 500L
                addUpdateListener {
                    if (fragment.isActive()) {
                        // As the value runs from 1 to 0, alpha (1 - value) climbs from 0 to 1; at
                        // value 0.25 the start controls and the title read 0.75.
                        val animatedValue = it.animatedValue as Float
                        (fragment.findCachedViewById(R.id.start_bt) as CalmButton).alpha = 1.0f - animatedValue
                        (fragment.findCachedViewById(R.id.prompts_text) as TextView).alpha = 1.0f - animatedValue
                        (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).alpha = 1.0f - animatedValue
                        (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).alpha = 1.0f - animatedValue
                        fragment.titleView.alpha = 1.0f - animatedValue
                    }
                }
            })
            // Cancel and repeat do nothing here, so all cleanup lives in onAnimationEnd, which
            // AnimatorSet also calls after cancel().
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    if (fragment.isActive()) {
                        (fragment.findCachedViewById(R.id.cancel_bt) as CalmButton).setVisibility(View.GONE)
                        // Reaching the end sets STATE_IDLE, enables the inputs that the slide
                        // disabled, and sets the scroll direction back to ANY.
                        fragment.state = BreatheFragment.State.STATE_IDLE
                        (fragment.findCachedViewById(R.id.prompts_text) as TextView).isEnabled = true
                        (fragment.findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = true
                        (fragment.findCachedViewById(R.id.picker_breathe) as AdapterOPPOSansTextView).isEnabled = true
                        fragment.activityViewModel.getScrollDirection().setValue(ScrollDirection.ANY)
                    }
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                // Runs before the first frame and has no isActive() check. It resets the offsets,
                // shows the start controls, cancelView and backView2, and calls
                // stopPracticeStep(0); animator4's first frame then moves translationY back to
                // zoomOutOffsetX.
                override fun onAnimationStart(animator: Animator) {
                    (fragment.findCachedViewById(R.id.start_bt) as CalmButton).translationY = 0.0f
                    (fragment.findCachedViewById(R.id.start_bt) as CalmButton).setVisibility(View.VISIBLE)
                    (fragment.findCachedViewById(R.id.prompts_text) as TextView).translationY = 0.0f
                    (fragment.findCachedViewById(R.id.prompts_text) as TextView).setVisibility(View.VISIBLE)
                    fragment.cancelView.setVisibility(View.VISIBLE)
                    fragment.backView2.setVisibility(View.VISIBLE)
                    fragment.stopPracticeStep(0)
                }
            })
        }
        return animatorSet
    }
}
