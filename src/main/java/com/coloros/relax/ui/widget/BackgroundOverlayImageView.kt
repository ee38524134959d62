/*
 * Draws an image view's background as an overlay-blended copy of a styled drawable, and shrinks
 * the view to 95% while a finger is down. The init block wraps the drawable from the styleable in
 * ContentOverlayDrawable. That wrapper renders the drawable into a bitmap sized to its bounds and
 * redraws the bitmap with PorterDuff OVERLAY. View alpha is redirected: setAlpha and getAlpha keep
 * baseAlpha and push it as 0–255 into the background and image drawables, while the view's own
 * alpha stays 1. Touch down and touch up each start a 200 ms scale animation from the current
 * scale.
 */
package com.coloros.relax.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.math.MathUtils
import com.coloros.relax.ResourceIds

/**
 * Image view that draws its background drawable with an overlay blend mode
 * and shrinks slightly while pressed.
 */
class BackgroundOverlayImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    companion object {
    }

    private var overlay: Drawable? = null

    private var baseAlpha: Float = 0f
    /**
     * This stays false until the end of init, so any alpha set before then goes to the view
     * itself; init sets it to true last.
     */
    private var overlayEnabled: Boolean = false
    /**
     * Last animated scale, kept so that a new animation starts where the previous one stopped.
     */
    private var scale = 1f
    private var pressAnimator: ValueAnimator? = null
    private var releaseAnimator: ValueAnimator? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            ResourceIds.Styleable.BackgroundOverlayImageView,
            defStyleAttr,
            0
        )
        val backgroundOverlayDrawable = typedArray.getDrawable(0)
        if (backgroundOverlayDrawable != null) {
            overlay = ContentOverlayDrawable(backgroundOverlayDrawable)
        }
        typedArray.recycle()
        background = overlay
        // The view itself stays opaque; its alpha is applied to the drawables instead
        baseAlpha = super.getAlpha()
        super.setAlpha(1f)
        // An XML alpha of 0.5 gives 127 here, because 127.5 is truncated.
        setOverlayAlpha((255 * baseAlpha).toInt())
        overlayEnabled = true
    }

    override fun setAlpha(alpha: Float) {
        if (overlayEnabled) {
            // An unchanged alpha returns early and skips the drawable updates and the bitmap
            // rebuild they trigger.
            if (baseAlpha == alpha) {
                return
            }
            baseAlpha = alpha
            setOverlayAlpha((255 * alpha).toInt())
            invalidate()
        } else {
            super.setAlpha(alpha)
        }
    }

    override fun getAlpha(): Float {
        return if (overlayEnabled) baseAlpha else super.getAlpha()
    }

    private fun animateScale(targetScale: Float): ValueAnimator {
        cancelAnimations()
        // Clamping keeps the start value in [0.95, 1]. Releasing at 0.97 animates from 0.97 to 1.0
        // instead of jumping to 0.95 first.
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

    private fun setOverlayAlpha(alpha: Int) {
        overlay?.alpha = alpha
        drawable?.alpha = alpha
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Only down and up change the scale; other actions pass straight through, and super's
        // return value keeps click handling as AppCompatImageView does it.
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

        return super.onTouchEvent(event)
    }

    private class ContentOverlayDrawable(
        private val mContentDrawable: Drawable,
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        }
        /**
         * Content rendered at the current alpha. It is null until bounds of positive size arrive,
         * so draw paints nothing before then.
         */
        private var bitmap: Bitmap? = null

        private fun updateBitmap(bounds: Rect) {
            // Empty bounds keep the previous bitmap instead of asking Bitmap.createBitmap for a
            // zero-sized one, which it rejects with IllegalArgumentException.
            if (bounds.width() <= 0 || bounds.height() <= 0) {
                return
            }
            bitmap = mContentDrawable.toBitmap(bounds.width(), bounds.height())
        }

        override fun draw(canvas: Canvas) {
            // The bitmap is drawn at the canvas origin with the overlay paint, which blends it
            // with the pixels already on the canvas.
            bitmap?.let { bitmap ->
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
            }
        }

        override fun setAlpha(alpha: Int) {
            if (alpha == mContentDrawable.alpha) {
                return
            }
            mContentDrawable.alpha = alpha

            // Alpha is baked into the bitmap, so every change rebuilds it at the current bounds.
            updateBitmap(bounds)

            invalidateSelf()
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun setColorFilter(colorFilter: ColorFilter?) = Unit

        override fun onBoundsChange(bounds: Rect) {
            updateBitmap(bounds)
        }
    }
}

/**
 * Draws the drawable into a new bitmap of the given size, as core-ktx's Drawable.toBitmap does
 * (its top-level Kotlin functions are not visible to this build's compiler).
 */
private fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The drawable's bounds are swapped for the bitmap size and restored after drawing, so its
    // placement elsewhere is unchanged.
    val oldBounds = copyBounds()
    setBounds(0, 0, width, height)
    draw(Canvas(result))
    bounds = oldBounds
    return result
}
