/*
 * Models one point at fixed coordinates whose scale is driven by two one-shot animators: a short
 * one that starts above maxScale and settles back to it, and a longer one that shrinks scale from
 * maxScale to zero. Callers read scale, color and alpha when drawing and poll the done checks.
 * playAble lets the scale animation run once until resetScale() re-arms it, and inhibitScale()
 * blocks it. Points compare equal by distance, not by exact coordinates.
 */
package com.coloros.map.animation

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import kotlin.math.pow
import kotlin.math.sqrt

class AnimationPoint(val x: Float, val y: Float) {
    var scale = 1.0f
    var maxScale = 1.0f

    /**
     * Both animators run their value from 1 down to 0, and their listeners map that onto scale.
     */
    private val scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
    private val scaleDuration = 100L

    private val alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
    private val alphaDuration = 300L

    private var playAble = true
    private var ratio = 1.0f

    var color = Color.BLACK
    var alpha = 255

    private lateinit var mScaleInterpolator: Interpolator

    init {
        initAnimator()
    }

    private fun initAnimator() {
        scaleAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            // With ratio 1 and maxScale 2, scale goes from 4 at the start down to 2 at the end, so
            // it finishes at maxScale.
            scale = progress * maxScale * ratio + maxScale
        }
        scaleAnimator.apply {
            duration = scaleDuration
            this.interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f).also {
                mScaleInterpolator = it
            }
        }

        alphaAnimator.apply {
            duration = alphaDuration
            interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f)
            addUpdateListener {
                val progress = (it.animatedValue as Float)
                // Drives scale, not the alpha field: with maxScale 2, scale falls from 2 to 0 over
                // 300 ms.
                scale = maxScale * progress
            }
        }
    }

    fun startScaleAnimation() {
        if (scaleAnimator.isRunning) {
            return
        }
        if (!playAble) {
            return
        }
        // Cleared before starting, so later calls do nothing until resetScale() sets it again.
        playAble = false
        scaleAnimator.start()
    }

    fun startAlphaAnimation() {
        if (alphaAnimator.isRunning) {
            return
        }
        alphaAnimator.start()
    }

    fun isAlphaAnimationDone(): Boolean {
        return !alphaAnimator.isRunning
    }

    fun isScaleAnimationDone(): Boolean {
        return !scaleAnimator.isRunning
    }

    fun resetScale() {
        playAble = true
    }

    fun inhibitScale() {
        playAble = false
    }

    override fun equals(other: Any?): Boolean {
        val point = other as AnimationPoint
        val disX = point.x.toDouble() - x
        val disY = point.y.toDouble() - y
        val dis = sqrt(disX.pow(2) + disY.pow(2))
        // Points count as equal when closer than 1.5 units: (0,0) and (1,1) are about 1.41 apart
        // and match, while (0,0) and (1.5,0) do not.
        return dis < 1.5f
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = result * 31 + y.hashCode()
        result = result * 31 + scale.hashCode()
        result = result * 31 + maxScale.hashCode()
        result = result * 31 + scaleAnimator.hashCode()
        result = result * 31 + scaleDuration.hashCode()
        result = result * 31 + playAble.hashCode()
        result = result * 31 + ratio.hashCode()
        result = result * 31 + mScaleInterpolator.hashCode()
        result = result * 31 + color
        result = result * 31 + alpha
        return result
    }
}
