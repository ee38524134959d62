/*
 * A circular frame that inflates an image view and a texture view, clips itself to an oval, and
 * shrinks to 95% while pressed. onTouchEvent starts a press or release animator through
 * animateScale. Each call to animateScale first cancels whichever animator is running, then
 * animates scaleX and scaleY starting from the scale field. The scale field keeps the last drawn
 * size, so a quick release continues from a partly shrunk button instead of jumping to full size.
 */
package com.coloros.relax.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.math.MathUtils
import com.coloros.relax.R

class CalmVideoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Last scale written by an animator frame; the next animation starts from this value.
     */
    private var scale = 1f

    /**
     * Resolved on first access, which can only happen after init has inflated the layout into this
     * view.
     */
    val imageView: ImageView by lazy { findViewById<ImageView>(R.id.image_view) }
    val textureView: TextureView by lazy { findViewById<TextureView>(R.id.texture_view) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_calm_video_button, this, true)

        // The oval outline is sized to the view's current width and height, and clipToOutline
        // crops every child, the video texture included, to that shape.
        outlineProvider = ButtonOutlineProvider()
        clipToOutline = true
    }

    private var pressAnimator: ValueAnimator? = null
    private var releaseAnimator: ValueAnimator? = null


    /**
     * Creates an animator that scales this button from its current scale to [targetScale].
     */
    private fun animateScale(targetScale: Float): ValueAnimator {
        cancelAnimations()
        // Keeps the starting value inside the press range 0.95 to 1 before it is handed to the
        // animator.
        scale = MathUtils.clamp(scale, 0.95f, 1f)
        return ValueAnimator.ofFloat(
            scale, targetScale
        ).apply {
            duration = 200L
            interpolator = PathInterpolator(.4f, 0f, .2f, 1f)
            // Every frame writes both axes and records the value. If a release cancels a press
            // halfway, scale holds about 0.97, and the release animates from 0.97 back to 1.
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                scaleX = value
                scaleY = value
                scale = value
            }
        }

    }

    /**
     * Cancels the running press and release animations.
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
        // A null event is reported as not handled and gets no animation.
        event ?: return false
        // A disabled button skips the scale animation, but the event still goes to the superclass
        // handler.
        if (isEnabled) {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    releaseAnimator = animateScale(1f).also { it.start() }
                }

                MotionEvent.ACTION_DOWN -> {
                    pressAnimator = animateScale(0.95f).also { it.start() }
                }
            }
        }
        // Whether later events of the gesture arrive depends on the value returned by
        // FrameLayout's own handling, not on the animation code.
        return super.onTouchEvent(event)
    }

    private class ButtonOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(
            view: View?,
            outline: Outline?
        ) {
            // Leaves the outline untouched when either argument is null.
            if (view == null || outline == null) return

            outline.setOval(
                0,
                0,
                view.width,
                view.height
            )
        }
    }

    companion object
}
