/*
 * Paints a radial gradient, from the start color at its center to the end color at its edge,
 * across a rectangle. It animates that gradient in one of two ways: it grows outward from the
 * middle while the view fades out, or it shrinks inward while the view fades in. buildAnimatorSet
 * records the rectangle and plays a radius animator together with an alpha animator. Each radius
 * frame replaces the shared gradient field and invalidates the view, and onDraw paints whatever
 * gradient is current.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import res.ColorRes

class EclosionView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : View(ctx, attrs, defStyle) {


    private var paint = Paint()
    /**
     * Stays null until buildAnimatorSet runs. While it is null, onDraw fills the canvas with the
     * end color, and the radius code would fail on its !! reads.
     */
    private var bounds: Rect? = null

    private var startColor = context.getColor(ColorRes.start)
    private var endColor = context.getColor(ColorRes.end)

    /**
     * updateGradientRadius replaces this on every radius frame. onDraw uses it only after bounds
     * is set.
     */
    private var gradient: RadialGradient = RadialGradient(
        500f, 500f, 200f,
        startColor,
        endColor,
        Shader.TileMode.CLAMP
    )

    private fun createRadiusAnimator(
        fromCenter: Boolean
    ): ValueAnimator {
        // For a bounds 400 px wide, fromCenter animates the radius from 100 to 400, and the other
        // direction from 400 to 1. The lower end is 1, not 0, because RadialGradient rejects a
        // radius that is not positive.
        val startRadius = if (fromCenter) {
            100f
        } else {
            1f * bounds!!.width()
        }

        val endRadius = if (fromCenter) {
            bounds!!.width() * 1f
        } else {
            1f
        }


        val interpolator = if (fromCenter) {
            PathInterpolator(0.65f, 0.38f, 0.76f, 0.49f)
        } else {
            PathInterpolator(0.17f, 0.12f, 0.1f, 1f)
        }

        return ValueAnimator.ofFloat(startRadius, endRadius).apply {
            // The radius runs from 333 ms to 1333 ms after the set starts. When fromCenter, the
            // fade runs from 633 ms to 833 ms, so the view is fully transparent before the
            // gradient reaches full size. Otherwise the fade runs from 0 to 333 ms, finishing just
            // as the radius begins.
            startDelay = 333
            duration = 1000
            this.interpolator = interpolator
            addUpdateListener {
                updateGradientRadius(it)
            }
            // Shows the view when the radius starts. When fromCenter, it also sets the view GONE
            // after the last radius frame.
            addListener(AnimationVisibilityListener(fromCenter, this@EclosionView, this@EclosionView))
        }
    }

    private fun createFadeAnimator(
        fromCenter: Boolean
    ): ValueAnimator {
        // fromCenter fades alpha from 1 to 0, and the other direction fades it from 0 to 1.
        return ValueAnimator.ofFloat(
            if (fromCenter) 1f else 0f, if (fromCenter) 0f else 1f
        ).apply {
            if (fromCenter) {
                duration = 200
                startDelay = 633
            } else {
                duration = 333
            }
            addUpdateListener { alpha = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }
                override fun onAnimationCancel(animator: Animator) {
                }
                override fun onAnimationStart(animator: Animator) {
                    // In the inward case the fade has no delay, so this makes the view visible at
                    // time 0, before the radius animator's own start listener fires.
                    this@EclosionView.visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animator: Animator) {
                }
            })
        }
    }

    private fun updateGradientRadius(animator: ValueAnimator) {

        val newRadius = animator.animatedValue as Float
        // A new shader is built each frame because a RadialGradient's radius cannot be changed
        // once created. It is centered on bounds, so a 400×300 bounds gives a center of (200,
        // 150).
        gradient = RadialGradient(
            bounds!!.width() * 1f / 2,
            bounds!!.height() * 1f / 2,
            newRadius,
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    /**
     * hideOnEnd chooses the direction: true means expand from the center, fade out and end GONE;
     * false means shrink inward and fade in.
     */
    fun buildAnimatorSet(
        width: Int,
        height: Int,
        hideOnEnd: Boolean
    ): AnimatorSet {
        // Must be set before the animators are created, because createRadiusAnimator reads the
        // width of bounds immediately.
        bounds = Rect(0, 0, width, height)
        return AnimatorSet().apply {
            play(
                createRadiusAnimator(hideOnEnd)
            ).with(
                createFadeAnimator(hideOnEnd)
            )
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (bounds == null) {
            canvas?.drawColor(resources.getColor(ColorRes.end))
        } else {
            paint.shader = gradient
            // The rectangle is anchored at (0, 0) with the width and height passed to
            // buildAnimatorSet, not the view's measured size.
            canvas?.drawRect(bounds!!, paint)
        }
    }

    // Shows the target when the animation starts and, if requested, hides it again at the end.
    class AnimationVisibilityListener(
        private val hideOnEnd: Boolean,
        private val target: EclosionView,
        view: EclosionView
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
            target.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animator: Animator) {
            // Only the expanding direction hides the view. The inward direction leaves it visible,
            // showing the last gradient frame.
            if (hideOnEnd) {
                target.visibility = View.GONE
                target.invalidate()
            }
        }
    }
}
