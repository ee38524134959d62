/*
 * Inflates a preview layout and plays staged enter and exit animations over an animation view, an
 * image and a text. startShowAnimation fades and slides the three views in together. Only when
 * that set ends does it start a progress animator that moves the animation view's progress to 0.6.
 * startHideAnimation fades and slides them out, hides the relative layout, and then runs the
 * eclosion view's animator set after a 500 ms delay; that set's end hides the eclosion view and
 * reports onPreviewStart. The three animator fields are replaced on each start, and isAnimating reads
 * whichever instances are current.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.coloros.anim.EffectiveAnimationView
import res.DimenIds
import res.IdIds
import res.LayoutIds
import listener.PreviewListener
import z2.DisplayUtils

class ScenesPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Starts as an empty set so isAnimating can query isRunning before any show has been played.
     */
    private var showAnimator = AnimatorSet()
    private var hideAnimator = AnimatorSet()
    /**
     * Rebuilt on every show and started only from showAnimator's end callback, so it never
     * overlaps the fade-in.
     */
    private var progressAnimator = ValueAnimator()
    private var listener: PreviewListener? = null
    private var endListenerAdded = false

    init {
        View.inflate(context, LayoutIds.scenesPreview, this)
    }

    fun startShowAnimation() {
        // The animation view's progress runs from 0 to 0.6 in 1000 ms on an ease-out curve, so it
        // stops at 0.6 rather than at the end.
        progressAnimator = ValueAnimator.ofFloat(0f, 0.6f).apply {
            duration = 1000
            interpolator = PathInterpolator(0.4f, 0.0f, 0.2f, 1f)
            addUpdateListener {
                updateProgress(it)
            }
        }
        if (!endListenerAdded) {
            endListenerAdded = true
            findViewById<EffectiveAnimationView>(IdIds.animationView).addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onPreviewFinished()
                }
            })
        }
        // With a single target value, each translationY animator moves from the view's current
        // translation to this offset.
        val offset = resources.getDimensionPixelOffset(DimenIds.showOffset).toFloat()
        val animationViewTransAnimator = ObjectAnimator.ofFloat(findViewById<EffectiveAnimationView>(IdIds.animationView), "alpha", 0f, 1f).apply {
            duration = 800
            interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                // The view is made visible and transparent only when the fade really starts, so it
                // never shows at full alpha before the first frame.
                override fun onAnimationStart(animation: Animator) {
                    findViewById<EffectiveAnimationView>(IdIds.animationView).visibility = View.VISIBLE
                    findViewById<EffectiveAnimationView>(IdIds.animationView).alpha = 0f
                }
            })
        }
        val animationViewOffsetAnimator = ObjectAnimator.ofFloat(findViewById<EffectiveAnimationView>(IdIds.animationView), "translationY", offset).apply {
            duration = 800
            interpolator = PathInterpolator(0.17f, 0.32f, 0.1f, 1f)
        }
        val imageViewTransAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(IdIds.imageView), "alpha", 0f, 1f).apply {
            duration = 500
            interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(IdIds.imageView).visibility = View.VISIBLE
                    findViewById<ImageView>(IdIds.imageView).alpha = 0f
                }
            })
        }
        val textViewTransAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(IdIds.textView), "alpha", 0f, 1f).apply {
            duration = 733
            // Delayed by 100 ms, the text finishes at 833 ms, after the animation view's 800 ms
            // fade and the image's 500 ms fade.
            startDelay = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(IdIds.textView).visibility = View.VISIBLE
                    findViewById<TextView>(IdIds.textView).alpha = 0f
                }
            })
            interpolator = PathInterpolator(0.17f, 0.19f, 0.1f, 1f)
        }
        val textTransOffsetAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(IdIds.textView), "translationY", offset).apply {
            duration = 733
            startDelay = 100
            interpolator = PathInterpolator(0.17f, 0.28f, 0.1f, 1f)
        }
        // The set ends with its longest child, the 833 ms text pair, so progressAnimator starts at
        // about 833 ms and ends near 1833 ms.
        showAnimator = AnimatorSet().apply {
            playTogether(animationViewTransAnimator, animationViewOffsetAnimator, imageViewTransAnimator, textViewTransAnimator, textTransOffsetAnimator)
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    progressAnimator.start()
                }
            })
            start()
        }
    }

    /**
     * The cast holds because progressAnimator is always built with ofFloat.
     */
    private fun updateProgress(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        findViewById<EffectiveAnimationView>(IdIds.animationView)?.setProgress(progress)
    }

    private fun resetProgress() {
        findViewById<EffectiveAnimationView>(IdIds.animationView)?.setProgress(0.0f)
    }

    fun setDescription(description: String) {
        // Backslashes are stripped from the shown text
        val desc = description.replace("\\", "")
        findViewById<TextView>(IdIds.textView).text = desc
        // Posting defers the rewind to a later main-thread pass instead of running it inside this
        // call.
        findViewById<EffectiveAnimationView>(IdIds.animationView).post {
            resetProgress()
        }
    }

    fun isAnimating(): Boolean {
        // The eclosion animator from startHideAnimation is not stored, so it is not part of this
        // check.
        return showAnimator.isRunning || hideAnimator.isRunning || findViewById<EffectiveAnimationView>(IdIds.animationView).isAnimating() || progressAnimator.isRunning
    }

    /**
     * Image and animation view fade out in 283 ms. The text starts 100 ms later and ends at 383
     * ms, which ends the set. The eclosion set then starts 500 ms after that, at about 883 ms.
     */
    fun startHideAnimation() {
        val imageViewAlphaAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(IdIds.imageView), "alpha", 1f, 0f).apply {
            duration = 283
            interpolator = PathInterpolator(0.33f, 0.0f, 0.89f, 0.9f)
        }
        val textViewAlphaAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(IdIds.textView), "alpha", 1f, 0f).apply {
            duration = 283
            startDelay = 100
            interpolator = PathInterpolator(0.33f, 0.0f, 0.83f, 0.9f)
        }
        // Translations go from wherever the show left them, normally showOffset, to this separate
        // hideOffset.
        val offset = resources.getDimensionPixelOffset(DimenIds.hideOffset).toFloat()
        val textViewTransAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(IdIds.textView), "translationY", offset).apply {
            duration = 283
            startDelay = 100
            interpolator = PathInterpolator(0.33f, 0.0f, 0.83f, 0.9f)
        }
        val animationViewAlphaAnimator = ObjectAnimator.ofFloat(findViewById<EffectiveAnimationView>(IdIds.animationView), "alpha", 1f, 0f).apply {
            duration = 283
            interpolator = PathInterpolator(0.33f, 0.0f, 0.83f, 0.9f)
        }
        val animationViewTransAnimator = ObjectAnimator.ofFloat(findViewById<EffectiveAnimationView>(IdIds.animationView), "translationY", offset).apply {
            duration = 283
            interpolator = PathInterpolator(0.33f, 0.0f, 0.83f, 0.9f)
        }

        val eclosionView = findViewById<EclosionView>(IdIds.eclosionView)
        val window = DisplayUtils.getScreenWidth(context)
        val height = DisplayUtils.getScreenHeight(context)
        // Built with true here, where getEclosionAnimator passes false. The local named window
        // holds the screen width.
        val eclosionAnimator = eclosionView.buildAnimatorSet(window, height, true).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // onPreviewStart fires only after the whole exit sequence, including the eclosion
                    // set. With no listener set, the view is still hidden.
                    findViewById<EclosionView>(IdIds.eclosionView).visibility = View.GONE
                    listener?.onPreviewStart()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        hideAnimator = AnimatorSet().apply {
            playTogether(imageViewAlphaAnimator, textViewAlphaAnimator, textViewTransAnimator, animationViewAlphaAnimator, animationViewTransAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The relative layout is hidden before the eclosion view plays. The 500 ms
                    // delay is set just before start, so it applies to this run.
                    findViewById<RelativeLayout>(IdIds.relativeLayout).visibility = View.GONE
                    eclosionAnimator.startDelay = 500
                    eclosionAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    fun cancelAnimation() {
        findViewById<EffectiveAnimationView>(IdIds.animationView)?.cancelAnimation()
    }

    /**
     * Returns a new set built with false on each call and does not start it; the caller starts and
     * owns it.
     */
    fun getEclosionAnimator(): AnimatorSet {
        return findViewById<EclosionView>(IdIds.eclosionView).buildAnimatorSet(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context), false)
    }

    fun setPreviewListener(listener: PreviewListener) {
        // Only one listener is kept. A later call replaces the earlier one, and callbacks fired
        // before any call reach no one.
        this.listener = listener
    }
}
