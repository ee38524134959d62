package com.coloros.relax.ui.game

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.glviewlib.view.SquirmCircle
import com.coloros.relax.R
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.ui.widget.RelaxPicker

class BreatheFragment : Fragment() {

    /**
     * Builds a fresh AnimatorSet on each invoke, so every run starts from new animators and
     * listeners.
     */
    private class BreatheAnimatorFactory(
        private val fragment: BreatheFragment
    ) : () -> AnimatorSet {

        /**
         * Shrinks the ball and widens its max scale as the intro plays; the centre offset is
         * pushed to the view on every frame.
         */
        private class ScaleUpdateListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // Scale goes from 1 at the start to 0 at the end, e.g. value 0.25 gives 0.75.
                factory.fragment.setBallScaleOf( 1F * (1 - value))
                // Linear map from -0.4 at value 0 to about 0.3333 at value 1 (-0.4 + 0.73333335);
                // value 0.5 gives about -0.0333.
                factory.fragment.setBallMaxScale(-0.4F + 0.73333335F * value)
                // Reads the min scale and rotation back from the fragment, so it depends on state
                // other listeners have set.
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view)
                        .setCenterOffset(factory.fragment.getBallMinScale(), factory.fragment.getBallRotation())
            }
        }

        /**
         * Blends the ball scale from the current max scale toward the ready scale.
         */
        private class ScaleRangeListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // At value 0 this equals getBallMaxScale(), at 1 it equals getReadyScale(). Max
                // scale is read fresh each frame while ScaleUpdateListener is still changing it,
                // so the start point moves during the first 1500 ms.
                factory.fragment.setBallScale(factory.fragment.getBallMaxScale() - value
                        * (factory.fragment.getBallMaxScale() - factory.fragment.getReadyScale()))
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view)
                        .setCenterBallScaleRange(factory.fragment.getBallScale())
            }
        }

        private class RotationListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view).setCenterBallRotation(animation.animatedValue as Float)
            }
        }

        /**
         * Fades the picker, labels, start button and title in, reading the captured slider
         * animator rather than the callback argument.
         */
        private class SlideUpdateListener(
            private val animator: ValueAnimator,
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                factory.fragment.requireView().findViewById<RelaxPicker>(R.id.breath_number_picker).alpha = (animator.animatedValue as Float)
                factory.fragment.requireView().findViewById<AdapterOPPOSansTextView>(R.id.picker_breathe).alpha = (animator.animatedValue as Float)
                factory.fragment.requireView().findViewById<CalmButton>(R.id.start_bt).alpha = (animator.animatedValue as Float)
                factory.fragment.requireView().findViewById<TextView>(R.id.prompts_text).alpha = (animator.animatedValue as Float)
                factory.fragment.getTitleViewOf().alpha = (animator.animatedValue as Float)
            }
        }

        /**
         * Fades the same views out (1 - value). It writes the same alpha properties as
         * SlideUpdateListener, and both run in the same set.
         */
        private class AlphaUpdateListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                factory.fragment.requireView().findViewById<RelaxPicker>(R.id.breath_number_picker).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<AdapterOPPOSansTextView>(R.id.picker_breathe).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<CalmButton>(R.id.start_bt).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<TextView>(R.id.prompts_text).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.getTitleViewOf().alpha = (1F - (animation.animatedValue as Float))
            }
        }

        /**
         * Fades in the get-ready texts and cancel button, and keeps the fragment's stored alpha in
         * step with them.
         */
        private class ReadyFadeListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                factory.fragment.setGetReadyAlpha(value)
                factory.fragment.requireView().findViewById<AdapterOPPOSansTextView>(R.id.get_ready_tv).alpha = value
                factory.fragment.requireView().findViewById<TextView>(R.id.practice_tips_top_tv).alpha = value
                factory.fragment.requireView().findViewById<TextView>(R.id.practice_tips_bottom_tv).alpha = value
                factory.fragment.requireView().findViewById<CalmButton>(R.id.cancel_bt).alpha = value
            }
        }

        class StateAnimatorListener(
            private val factory: BreatheAnimatorFactory
        ): Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
                // Unused
            }

            /**
             * Android calls onAnimationEnd after a cancel too, so this guard decides whether the
             * ready phase is chained.
             */
            override fun onAnimationEnd(animator: Animator) {
                // The switch to READY happens only while still STARTING, so an end reached in any
                // other state does not start the get-ready animation.
                if(factory.fragment.getState() === BreatheState.STATE_STARTING) {
                    factory.fragment.setState(BreatheState.STATE_READY)
                    factory.fragment.applyAnimatorSet(factory.fragment.getGetReadyAnimationOf())
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                // Unused
            }

            override fun onAnimationStart(animator: Animator) {
                // Unused
            }
        }

        fun createAnimatorSet(): AnimatorSet {
            val result = AnimatorSet()
            // The set ends when its longest child ends: range and spin take 3000 ms, and
            // readyAnimation takes 2000 ms delay plus 1000 ms, also 3000 ms.
            val duration = 1500L
            val durationRange = 3000L
            val durationLinear = 3000L
            val durationSliding = 1000L
            val durationAlpha = 500L
            val ready = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = duration
                interpolator = PathInterpolator(0.5F, 0.3F, 0.3F, 1F)
                addUpdateListener(ScaleUpdateListener(this@BreatheAnimatorFactory))
            }
            val range = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = durationRange
                interpolator = PathInterpolator(0.6F, 0.4F, 0.3F, 1F)
                addUpdateListener(ScaleRangeListener(this@BreatheAnimatorFactory))
            }
            // One full turn, 0 to 360 degrees, over 3000 ms.
            val spin = ValueAnimator.ofFloat(0F, 360F).apply {
                this.duration = durationLinear
                interpolator = PathInterpolator(0.51F, 0F, 0F, 1F)
                addUpdateListener(RotationListener(this@BreatheAnimatorFactory))
            }
            val slider = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = PathInterpolator(0.3F, 0F, 0.3F, 1F)
                this.duration = durationSliding
                addUpdateListener(SlideUpdateListener(this, this@BreatheAnimatorFactory))
            }
            val alpha = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = PathInterpolator(0.3F, 0F, 0.3F, 1F)
                this.duration = durationAlpha
                addUpdateListener(AlphaUpdateListener(this@BreatheAnimatorFactory))
            }
            val readyAnimation = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = 1000
                // Starts 2000 ms after the set starts, once the intro scale (1500 ms) is done.
                startDelay = 2000L
                addUpdateListener(ReadyFadeListener(this@BreatheAnimatorFactory))
            }
            // All children start at the same moment; only startDelay staggers readyAnimation.
            result.playTogether(ready, range, spin, slider, alpha, readyAnimation)
            result.addListener(StateAnimatorListener(this))
            return result
        }

        override fun invoke(): AnimatorSet = createAnimatorSet()
    }



}
