package com.coloros.relax.ui.listen

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.coloros.relax.ui.listen.custom.SectorProgressBar
import com.coloros.relax.ui.listen.custom.TrackVolumeProgressBar

/**
 * The animators of the listen screens: red dots, the download progress of scenes and tracks, the
 * waves of the tracks and the volume bars of the customise panel. Each starts from the value the
 * view shows now.
 */
object ListenAnimations {
    private const val DURATION = 300L
    private const val BREATHE_DURATION = 800L
    // Scale a breathing progress bar shrinks to, relative to its resting scale
    private const val BREATHE_SCALE = 0.9f
    // Resting scale of the progress of a selected track that is not downloaded yet
    private const val SELECTED_SCALE = 0.85f

    private fun interpolator() = PathInterpolator(0.3f, 0f, 0.1f, 1f)

    /**
     * Scales [view] from [from] to [to] on both axes; its visibility is left alone.
     */
    fun createScaleAnimator(view: View, from: Float, to: Float): Animator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = DURATION
            interpolator = interpolator()
            addUpdateListener {
                val scale = it.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }

    fun createHintRedDotAnimator(dot: View, from: Float, to: Float): Animator =
        createScaleAnimator(dot, from, to)

    /**
     * Scales the sector of a track; with [withProgress] the sector also fills up on the way.
     */
    fun createSectorProgressAnimator(
        progressBar: SectorProgressBar,
        from: Float,
        to: Float,
        withProgress: Boolean
    ): Animator {
        val startProgress = progressBar.progress
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = interpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                val scale = from + (to - from) * fraction
                progressBar.scaleX = scale
                progressBar.scaleY = scale
                if (withProgress) {
                    progressBar.progress =
                        (startProgress + (progressBar.maxProgress - startProgress) * fraction).toInt()
                }
            }
        }
    }

    fun createWaveScaleAnimator(view: View, scaleY: Float): Animator {
        return ObjectAnimator.ofFloat(view, View.SCALE_Y, view.scaleY, scaleY).apply {
            duration = DURATION
            interpolator = interpolator()
        }
    }

    fun createSectorColorAnimator(progressBar: SectorProgressBar, progressColor: Int, rangeColor: Int): Animator {
        val progressAnimator = ValueAnimator.ofArgb(progressBar.progressColor, progressColor).apply {
            addUpdateListener { progressBar.progressColor = it.animatedValue as Int }
        }
        val rangeAnimator = ValueAnimator.ofArgb(progressBar.progressRangeColor, rangeColor).apply {
            addUpdateListener { progressBar.progressRangeColor = it.animatedValue as Int }
        }
        return AnimatorSet().apply {
            playTogether(progressAnimator, rangeAnimator)
            duration = DURATION
            interpolator = interpolator()
        }
    }

    fun createWaveTintAnimator(imageView: ImageView, from: Int, to: Int): Animator {
        return ValueAnimator.ofArgb(from, to).apply {
            duration = DURATION
            interpolator = interpolator()
            addUpdateListener { imageView.imageTintList = ColorStateList.valueOf(it.animatedValue as Int) }
        }
    }

    /**
     * Lets a download progress breathe until it is cancelled. A selected track rests at the smaller
     * scale it has while it downloads.
     */
    fun createBreatheAnimator(progressBar: View, selected: Boolean): Animator {
        val rest = if (selected) SELECTED_SCALE else 1f
        return ValueAnimator.ofFloat(rest, rest * BREATHE_SCALE).apply {
            duration = BREATHE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                val scale = it.animatedValue as Float
                progressBar.scaleX = scale
                progressBar.scaleY = scale
            }
        }
    }

    fun createDownloadAlphaAnimator(progressBar: View, alpha: Float): Animator {
        return ObjectAnimator.ofFloat(progressBar, View.ALPHA, progressBar.alpha, alpha).apply {
            duration = DURATION
            interpolator = interpolator()
        }
    }

    /**
     * Moves a volume bar to [volume] and its colours, and fades the track name to [nameAlpha].
     * A null [progressColor] keeps the bar's progress colour. Without [animate] the animator goes
     * straight to the values, so its listeners still set the bar's state.
     */
    fun createTrackVolumeAnimator(
        progressBar: TrackVolumeProgressBar,
        nameView: TextView,
        nameAlpha: Float,
        backgroundColor: Int,
        rangeColor: Int,
        volume: Int,
        progressColor: Int? = null,
        animate: Boolean
    ): Animator {
        val targetProgressColor = progressColor ?: progressBar.progressColor
        val evaluator = ArgbEvaluator()
        val fromAlpha = nameView.alpha
        val fromBackground = progressBar.backgroundColor
        val fromRange = progressBar.progressRangeColor
        val fromProgressColor = progressBar.progressColor
        val fromVolume = progressBar.progress
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = if (animate) DURATION else 0L
            interpolator = interpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                nameView.alpha = fromAlpha + (nameAlpha - fromAlpha) * fraction
                progressBar.setBackgroundColor(evaluator.evaluate(fraction, fromBackground, backgroundColor) as Int)
                progressBar.setProgressRangeColor(evaluator.evaluate(fraction, fromRange, rangeColor) as Int)
                progressBar.setProgressColor(evaluator.evaluate(fraction, fromProgressColor, targetProgressColor) as Int)
                progressBar.setProgress(fromVolume + ((volume - fromVolume) * fraction).toInt())
            }
        }
    }
}
