/*
 * Adds a press animation to a button. While the button is enabled, touch down shrinks it to 95%
 * and touch up grows it back to full size, each over 200 ms starting from the current scale.
 * Disabled buttons get default touch handling with no animation.
 */
package com.coloros.relax.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.core.math.MathUtils

/**
 * Button that shrinks slightly while pressed when enabled.
 */
class CalmButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
) : AppCompatButton(context, attrs, defStyleAttr) {
    companion object {
    }

    private var scale = 1f
    private var pressAnimator: ValueAnimator? = null
    private var releaseAnimator: ValueAnimator? = null

    private fun animateScale(targetScale: Float): ValueAnimator {
        cancelAnimations()
        // Clamping to [0.95, 1] and starting from the current scale lets a release in mid-press
        // continue from, say, 0.98 instead of snapping.
        scale = MathUtils.clamp(scale, 0.95f, 1.0f)
        val animator = ValueAnimator.ofFloat(scale, targetScale)
        animator.duration = 200L
        animator.interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        animator.addUpdateListener { value ->
            val newScale = value.animatedValue as Float
            scaleX = newScale
            scaleY = newScale
            scale = newScale
        }
        return animator
    }

    /**
     * Stops any running press or release animation, so two animators never set scaleX and scaleY
     * at the same time.
     */
    private fun cancelAnimations() {
        pressAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        releaseAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                pressAnimator = animateScale(0.95f)
                pressAnimator?.start()
            }

            MotionEvent.ACTION_UP -> {
                releaseAnimator = animateScale(1.0f)
                releaseAnimator?.start()
            }
        }

        // Returning super's result leaves click and state handling to AppCompatButton.
        return super.onTouchEvent(event)
    }

}
