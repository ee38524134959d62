/*
 * Draws a circular download control with three layers: a faint full ring, a white progress arc
 * that starts at twelve o'clock, and a pause or download glyph drawn from paths, with animated
 * vector drawables on top for the start and completion effects. updateDownloadState is the single
 * entry point for state changes. It stores the numeric state and target progress, swaps glyph
 * alphas or drawables, redraws the arc, and plays the completion sequence at 100 percent. Clicks
 * go through handleClick, which maps the current state to a requested one and passes it back to
 * updateDownloadState. The init block builds dimensions, then paints, then paths, because paints
 * read the stroke width and paths read the center.
 */
package com.coloros.relax.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.coloros.relax.R

class RelaxCircleProgressBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {}

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var startAnimatorDrawable: Drawable? = null
    private var downloadCompleteDrawable: Drawable? = null
    /**
     * Clamped percentage from 0 to 100; onDraw reads only sweepAngle, which is derived from it.
     */
    private var progress: Float = 0F
    private var centerX: Float = 0F
    private var centerY: Float = 0F
    private var strokeWidth: Float = 0F
    private var radius: Float = 0F
    private lateinit var backgroundPaint: Paint
    private lateinit var progressBarPaint: Paint
    private lateinit var arcRectF: RectF
    private var sweepAngle = 0F

    // Download state, kept as the raw numbers used by updateDownloadState
    var mDownLoadState = 0
    private lateinit var pausePaint: Paint
    private lateinit var downloadPaint: Paint
    private lateinit var pausePath: Path
    private lateinit var downloadPath: Path

    /**
     * Set when a state update arrives with progress 100; while set, clicks are ignored.
     */
    private var finished = false
    /**
     * Last progress passed to updateDownloadState, reused when a click requests a new state.
     */
    private var targetProgress = 0
    private var listener: DownloadStatusChangedListener? = null

    init {
        initDimensions()
        initPaints()
        initPaths()
    }

    private fun getDimension(id: Int) = resources.getDimension(id)

    /**
     * The view is treated as a square whose side is relax_circle_progress_width. The radius is
     * inset by half the stroke so the ring stays inside the bounds. For example, width 48 and
     * stroke 4 give center 24, radius 22 and an arc rect from 2 to 46.
     */
    private fun initDimensions() {
        strokeWidth = getDimension(R.dimen.relax_circle_progress_stroke_width)
        centerX =
            getDimension(R.dimen.relax_circle_progress_width) / 2
        centerY = centerX
        radius = centerX - strokeWidth / 2
        arcRectF =
            RectF(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius)
    }

    private fun initPaints() {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = this@RelaxCircleProgressBar.strokeWidth
            style = Paint.Style.STROKE
            color = Color.BLACK
            // 51 of 255 gives the ring about 20 percent opacity.
            alpha = 51
        }

        progressBarPaint = Paint(backgroundPaint).apply {
            isAntiAlias = true
            strokeWidth = this@RelaxCircleProgressBar.strokeWidth
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.WHITE
        }

        // Starts fully transparent, so neither glyph shows until a state sets the paint alphas.
        pausePaint = Paint(progressBarPaint).apply {
            strokeJoin = Paint.Join.BEVEL
            alpha = 0
        }

        // Copies pausePaint, so the download glyph also starts with alpha 0.
        downloadPaint = Paint(pausePaint)
    }

    private fun initPaths() {
        val pauseLineCap = getDimension(R.dimen.pause_path_line_cap)
        val pauseLineLength = getDimension(R.dimen.pause_path_line_length)
        pausePath = Path().apply {
            // Two vertical strokes, pauseLineCap apart, each centered vertically with length
            // pauseLineLength.
            moveTo(centerX - pauseLineCap / 2, centerY - pauseLineLength / 2)
            lineTo(centerX - pauseLineCap / 2, centerY + pauseLineLength / 2)

            moveTo(centerX + pauseLineCap / 2, centerY - pauseLineLength / 2)
            lineTo(centerX + pauseLineCap / 2, centerY + pauseLineLength / 2)
        }

        val downloadOffsetFirst = getDimension(R.dimen.download_path_offset_first)
        val downloadOffsetSecond = getDimension(R.dimen.download_path_offset_second)
        val downloadOffsetThird = getDimension(R.dimen.download_path_offset_third)
        val downloadOffsetFourth = getDimension(R.dimen.download_path_offset_fourth)
        val downloadPathBottomLineLength =
            getDimension(R.dimen.download_path_bottom_line_length)
        // A vertical stem ends at centerY + downloadOffsetSecond. Two strokes rise from that tip
        // by downloadOffsetThird in both x and y, which forms a 45 degree arrowhead. A horizontal
        // base line sits downloadOffsetFourth lower.
        downloadPath = Path().apply {
            moveTo(centerX, centerY - downloadOffsetFirst)
            lineTo(centerX, centerY + downloadOffsetSecond)

            lineTo(
                centerX - downloadOffsetThird,
                centerY + downloadOffsetSecond - downloadOffsetThird)

            moveTo(centerX, centerY + downloadOffsetSecond)
            lineTo(
                centerX + downloadOffsetThird,
                centerY + downloadOffsetSecond - downloadOffsetThird)

            moveTo(
                centerX - downloadPathBottomLineLength / 2,
                centerY + downloadOffsetSecond + downloadOffsetFourth)
            lineTo(
                centerX + downloadPathBottomLineLength / 2,
                centerY + downloadOffsetSecond + downloadOffsetFourth)
        }
    }

    /**
     * Maps the current state to the state a click requests: 0 requests 6 (start), 4 requests 2,
     * and 5 requests 1. Any other state, and any click after completion, does nothing.
     */
    private fun handleClick() {
        if (finished) {
            return
        }
        // Map the current state to the state a click requests
        var needTransferState = 0
        when (mDownLoadState) {
            0 -> {
                needTransferState = 6
            }
            4 -> {
                // Halts the start animation if it is still playing, so its end callback does not
                // override the new glyph.
                drawable?.let { (it as AnimatedVectorDrawable).stop() }
                needTransferState = 2
            }
            5 -> {
                needTransferState = 1
            }
            else -> {
                return
            }
        }
        updateDownloadState(needTransferState, targetProgress)
    }

    /**
     * Example: 45 gives a sweep of 162 degrees, -5 gives 0, and 150 clamps to 100, which gives
     * 360.
     */
    private fun setProgress(progressValue: Int) {
        progress = when {
            progressValue < 0 -> 0F
            progressValue > 100 -> 100F
            else -> progressValue.toFloat()
        }
        sweepAngle = progress / 100 * 360F
        invalidate()
    }

    private fun drawBackground(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
    }

    /**
     * A listener with empty bodies, used only by fadeOut.
     */
    private class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Animates the view's own alpha to 0 but leaves visibility unchanged. States 0 and 4 restore
     * alpha to 1 when the view is reused.
     */
    private fun fadeOut() {
        ObjectAnimator.ofFloat(this, "alpha", 1F, 0F).run {
            duration = 200
            addListener(EmptyAnimatorListener())
            start()
        }
    }

    fun setDownloadStatusChangedListener(listener: DownloadStatusChangedListener) {
        this.listener = listener
    }

    /**
     * Cross-fades the two glyphs over a 100 ms budget. The pause paint goes from 1 - alpha to
     * alpha over duration ms, and the download paint goes the opposite way over the rest. For
     * example, (1F, 67) brings the pause glyph in over 67 ms and fades the download glyph over 33
     * ms.
     */
    private fun crossFadeAlpha(alpha: Float, duration: Long) {
        val pausePaintAnimator = ObjectAnimator.ofFloat(
            this,
            "pausePaintAlpha",
            1 - alpha,
            alpha
        ).apply {
            setDuration(duration)
        }

        val downloadPaintAnimator = ObjectAnimator.ofFloat(
            this,
            "downloadPaintAlpha",
            alpha,
            1 - alpha
        ).apply {
            setDuration(100 - duration)
        }

        AnimatorSet().run {
            playTogether(pausePaintAnimator, downloadPaintAnimator)
            start()
        }
    }

    /**
     * ObjectAnimator finds this setter by reflection from the property name "pausePaintAlpha".
     * Input from 0 to 1 is scaled to 0 to 255; 0.5 gives 127.
     */
    @Suppress("unused")
    fun setPausePaintAlpha(alpha: Float) {
        pausePaint.alpha = (alpha * 255).toInt()
        invalidate()
    }

    @Suppress("unused")
    fun setDownloadPaintAlpha(alpha: Float) {
        downloadPaint.alpha = (alpha * 255).toInt()
        invalidate()
    }

    /**
     * Sets both glyph alphas in one step, with a single redraw.
     */
    fun setPaintAlphas(pausePaintAlpha: Float, downloadPaintAlpha: Float) {
        pausePaint.alpha = (pausePaintAlpha * 255).toInt()
        downloadPaint.alpha = (downloadPaintAlpha * 255).toInt()
        invalidate()
    }

    /**
     * Fades out the pause glyph over 33 ms and then plays the completion drawable. When that
     * drawable ends, the whole view fades out only if the state is 3 at that moment.
     */
    private fun playCompleteAnimation() {
        ObjectAnimator.ofFloat(this, "pausePaintAlpha", 1F, 0F).run {
            duration = 33
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The drawable is loaded once and cached across completions.
                    if (downloadCompleteDrawable == null) {
                        downloadCompleteDrawable = resources.getDrawable(R.drawable.download_complete)
                    }
                    setImageDrawable(downloadCompleteDrawable)
                    val drawable = drawable as AnimatedVectorDrawable
                    // The cached drawable keeps its callbacks between uses, so they are cleared
                    // here to avoid running fadeOut more than once.
                    drawable.clearAnimationCallbacks()
                    drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            if (mDownLoadState == 3) {
                                fadeOut()
                            }
                        }
                    })
                    drawable.start()
                }
            })
            start()
        }
    }

    /**
     * Stores the new state, applies its visuals, then sets progress and the finished flag. States
     * 1, 2 and 6 are transitions that are immediately rewritten to the resting state 4 or 5. State
     * 3 and unknown values have no branch, so only the progress and completion steps run for them.
     */
    fun updateDownloadState(status: Int, progress: Int) {
        targetProgress = progress
        mDownLoadState = status
        when (mDownLoadState) {
            0 -> {
                if (alpha != 1F) {
                    alpha = 1F
                    visibility = View.VISIBLE
                }
                setPaintAlphas(0F, 1F)
                setImageDrawable(null)
            }
            // Moves to the pause glyph (resting state 4).
            1 -> {
                crossFadeAlpha(1F, 67)
                mDownLoadState = 4
            }
            // Moves to the download glyph (resting state 5).
            2 -> {
                crossFadeAlpha(0F, 33)
                mDownLoadState = 5
            }
            4 -> {
                if (alpha != 1F) {
                    alpha = 1F
                    visibility = View.VISIBLE
                }
                if (null != drawable) {
                    setImageDrawable(null)
                }
                setPaintAlphas(1F, 0F)
            }
            5 -> {
                if (null != drawable) {
                    setImageDrawable(null)
                }
                setPaintAlphas(0F, 1F)
            }
            // The state is set to 4 before the drawable starts. A click during the animation can
            // therefore move it to 5, and the end callback shows whichever glyph the current state
            // calls for.
            6 -> {
                mDownLoadState = 4
                if (startAnimatorDrawable == null) {
                    startAnimatorDrawable = resources.getDrawable(R.drawable.download_start)
                }
                setImageDrawable(startAnimatorDrawable)
                val anim = drawable as AnimatedVectorDrawable
                // Clears the callbacks registered by earlier starts on this cached drawable.
                anim.clearAnimationCallbacks()
                anim.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        setImageDrawable(null)
                        when (mDownLoadState) {
                            4 -> {
                                setPaintAlphas(1F, 0F)
                            }
                            5 -> {
                                setPaintAlphas(0F, 1F)
                            }
                        }
                    }

                    // Hides both glyphs while the start drawable plays over the ring.
                    override fun onAnimationStart(drawable: Drawable?) {
                        super.onAnimationStart(drawable)
                        setPaintAlphas(0F, 0F)
                    }
                })
                anim.start()
            }
        }
        if (mDownLoadState != 6) {
            setProgress(progress)
        }
        // Any update with progress 100 marks the control finished and starts the completion
        // animation. Any other value clears the flag, which allows clicks again.
        if (progress == 100) {
            finished = true
            playCompleteAnimation()
        } else {
            finished = false
        }
    }

    /**
     * The ring and arc are drawn first, then the glyph paths, and the image drawable last, so the
     * start and completion animations sit on top.
     */
    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        canvas.save()
        // Rotates by -90 degrees so the arc's 0 degree start moves from three o'clock to twelve
        // o'clock. The pivot uses centerX twice, which is correct only because centerY equals
        // centerX.
        canvas.rotate(-90F, centerX, centerX)
        canvas.drawArc(arcRectF, 0F, sweepAngle, false, progressBarPaint)
        canvas.restore()
        canvas.drawPath(pausePath, pausePaint)
        canvas.drawPath(downloadPath, downloadPaint)
        super.onDraw(canvas)
    }

    /**
     * The state transition runs before super.performClick, so any click listener sees the updated
     * state.
     */
    override fun performClick(): Boolean {
        handleClick()
        return super.performClick()
    }

    interface DownloadStatusChangedListener
}
