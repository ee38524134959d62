/*
 * Draws a circular progress arc whose sweep, circleAngle, is moved only by ObjectAnimators.
 * setProgress turns a 0–100 value into a target angle and animates toward it. When the arc lands
 * exactly on startAngle, it switches to a slow creep toward 99% that lasts until finish() is
 * called. finish() drives the arc to 360, and the circleAngle setter then shrinks the stroke,
 * hides the view and notifies the listener with mCurrentItemPosition. state decides which calls
 * take effect, and reset() returns everything to INIT.
 */
package com.coloros.map.customview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.annotation.Keep
import listener.OnDownloadCompleteAnimatorListener
import res.Colors
import res.Dimens
import res.Integers
import res.Styleables
import res.Styles

class ExploreProgressBar constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint
    /**
     * Stroke width read from resources; fadeOutAndNotify also animates it down to zero through the
     * reflective paintStrokeWith property.
     */
    private var paintStrokeWith = 0f
    /**
     * Arc radius, which is half the view size minus half the stroke, so the stroke is not clipped
     * at the edges.
     */
    private var arcOffset = 0f
    private var center = 0f
    private lateinit var arcRect: RectF
    // Angle from which the preparing animation takes over
    private var startAngle = 0f
    //Progressive value
    private var progress = 0f
    //Progressive angle
    private var targetAngle = 0f
    /**
     * The download animation toward targetAngle; it is cancelled before any new animation starts.
     */
    private var currentAnimator: Animator? = null
    /**
     * The slow preparing animation, kept separately so that finish() and reset() can cancel it
     * too.
     */
    private var circleAnimator: Animator? = null
    var mOnDownloadCompleteAnimatorListener: OnDownloadCompleteAnimatorListener? = null
    var mCurrentItemPosition = 0


    private var paintAlpha: Int = 102
    private var progressLimit: Float = 0f

    /**
     * setProgress acts only in INIT and DOWNLOADING; PREPARING and SUCCESS ignore it until the
     * fade ends or reset() runs.
     */
    private var state = ProgressState.INIT

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @get:Keep
    @set:Keep
    var circleAngle: Float = 0f
        set(value) {
            field = value
            invalidate()
            // Matches only exact float values: startAngle when setProgress(progressLimit) made it
            // the download target, and 360 as set by finish().
            when (circleAngle) {
                startAngle -> if (state == ProgressState.DOWNLOADING) {
                    state = ProgressState.PREPARING
                    startCircleAnimation()
                }
                360f -> fadeOutAndNotify()
            }
        }
    companion object {}
    init {
        val array = context.obtainStyledAttributes(attrs, Styleables.exploreProgressBar, defStyleAttr, Styles.exploreProgressBar)
        progressLimit = array.getInteger(Styleables.exploreProgressBarLimit, Integers.progressBarLimit).toFloat()
        // One percent past the limit, in degrees; for example, a limit of 90 gives 360 * 91 / 100
        // = 327.6.
        startAngle = 360f * (progressLimit + 1) / 100
        array.recycle()
        // Must run before initPaint, which reads paintStrokeWith.
        initArcRect()
        paint = initPaint()
    }

    private fun initPaint(): Paint {
        return Paint().apply {
            isAntiAlias = true
            strokeWidth = paintStrokeWith
            style = Paint.Style.STROKE
            color = context.resources.getColor(Colors.progressBarColor)
        }
    }

    private fun initArcRect() {
        paintStrokeWith = context.resources.getDimension(Dimens.progressBarStrokeWidth)
        center = context.resources.getDimension(Dimens.progressBarSize) / 2
        arcOffset = center - paintStrokeWith / 2
        // For example, size 48 and stroke 4 give center 24, offset 22 and a square running from 2
        // to 46.
        arcRect = RectF(center - arcOffset, center - arcOffset, center + arcOffset, center + arcOffset)
    }

    private fun fadeOutAndNotify() {
        // Thins the arc to nothing over 300 ms through setPaintStrokeWith.
        ObjectAnimator.ofFloat(this, "paintStrokeWith", 0f).apply {
            interpolator = LinearInterpolator()
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Hides the view itself, separately from the paint alpha.
                    alpha = 0F
                    mOnDownloadCompleteAnimatorListener?.onAnimationEnd(mCurrentItemPosition)
                    // Returns to INIT so that the next setProgress call is accepted again.
                    state = ProgressState.INIT
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    mOnDownloadCompleteAnimatorListener?.onAnimationStart(mCurrentItemPosition)
                }

            })
            start()
        }
    }

    private fun startCircleAnimation() {
        // Stops the download animator that just delivered startAngle, so only this animation
        // drives circleAngle.
        currentAnimator?.cancel()
        // Creeps from startAngle to 356.4, which is 99% of a turn, over 70 s, so the arc cannot
        // complete before finish().
        ObjectAnimator.ofFloat(this, "circleAngle", startAngle, 356.4f).also {
            it.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
            it.duration = 70L * 1000
        }.also {
            it.start()
            circleAnimator = it
        }
    }

    private fun startDownloadAnimation() {
        currentAnimator?.cancel()
        if (state == ProgressState.DOWNLOADING) {
            // 1500 ms per full turn; for example, going from 36 to 180 degrees takes 144 * 1500 /
            // 360 = 600 ms.
            val duration = (targetAngle - circleAngle) * 1500 / 360.0f
            ObjectAnimator.ofFloat(this, "circleAngle", targetAngle).also {
                it.interpolator = LinearInterpolator()
                it.duration = duration.toLong()
            }.also {
                it.start()
                currentAnimator = it
            }
        }
    }

    fun finish() {
        state = ProgressState.SUCCESS
        currentAnimator?.cancel()
        circleAnimator?.cancel()
        // Within 3.6 degrees (1%) of full, it jumps straight to 360 so the setter fades at once;
        // otherwise it animates there in 1 s.
        if (circleAngle >= 360f - 3.6f) {
            circleAngle = 360f
        } else {
            ObjectAnimator.ofFloat(this, "circleAngle", 360f).also {
                it.interpolator = LinearInterpolator()
                it.duration = 1000
            }.also {
                it.start()
                currentAnimator = it
            }
        }
    }

    fun reset() {
        currentAnimator?.cancel()
        circleAnimator?.cancel()
        state = ProgressState.INIT
        progress = 0f
        // Goes through the setter to redraw; state is already INIT, so the startAngle branch
        // cannot fire.
        circleAngle = 0f
        targetAngle = 0f
        setPaintStrokeWith(context.resources.getDimension(Dimens.progressBarStrokeWidth))
        alpha = 1f
        invalidate()
    }

    @Keep
    fun getPaintStrokeWith():Float{
        return paintStrokeWith
    }

    @Keep
    fun setPaintStrokeWith(width: Float){
        paintStrokeWith = width
        paint.strokeWidth = paintStrokeWith
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Rotates so the sweep starts at 12 o'clock instead of 3 o'clock and runs clockwise.
        canvas.rotate(-90f, center, center)
        canvas.drawArc(arcRect, 0f, circleAngle, false, paint)
        canvas.restore()
        super.onDraw(canvas)
    }

    /**
     * Negative values clamp to 0 and values above 100 clamp to 100, both leaving state as it is. A
     * value of exactly progressLimit becomes limit + 1, so targetAngle equals startAngle.
     */
    fun setProgress(value: Float) {
        if (state == ProgressState.DOWNLOADING || state == ProgressState.INIT) {
            var realValue = value
            when {
                realValue < 0 ->{
                    realValue = 0f
                }
                realValue == progressLimit -> {
                    state = ProgressState.DOWNLOADING
                    // 使用progressLimit用于区分特殊场景
                    realValue = progressLimit+1
                }
                realValue > 100 -> {
                    realValue = 100f
                }
                else -> {
                    state = ProgressState.DOWNLOADING
                }
            }
            progress = (realValue)

            targetAngle = (360.0f * (realValue / 100.0f))
            // paintAlpha uses Paint's 0–255 scale and is reapplied on every update.
            paint.alpha = paintAlpha
            // Moves forward only; a lower value updates targetAngle but leaves the arc where it
            // is.
            if (circleAngle < targetAngle) {
                startDownloadAnimation()
            }
        }
    }
}
