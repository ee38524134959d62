/*
 * Reveals printText one character at a time, followed by a "_" cursor, driven by an int animator
 * that counts from 0 to the text length. Callers call setPrintText first, optionally set the
 * duration and the forward and reverse flags, and then call getPrintTextAnim. Every frame rebuilds
 * a SpannableString of the typed prefix plus the cursor and assigns it as the text. When the
 * animator ends, the full text is shown plainly without the cursor.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import res.StyleRes
import kotlin.random.Random

class PrintTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : AppCompatTextView(ctx, attrs, defStyle) {
    private var forward = true
    private var printText: String? = null
    private var spannable: SpannableString? = null

    private var animDuration: Long = 0L
    private var textLength = 0

    private var reverse = false
    private fun addTypingUpdate(animation: ValueAnimator) {
        // The offset is drawn once per animator, so every frame of one run highlights the same
        // number of trailing characters.
        val offset = Random.Default.nextInt(2, 5)
        animation.addUpdateListener {
            updateTypingFrame("_", offset, it)
        }
    }

    // The first frames highlight all typed characters; later, in reverse mode, only the last [offset] ones.
    private fun updateTypingFrame(mask: String, offset: Int, updateListener: ValueAnimator) {
        val count = updateListener.animatedValue as Int
        // With count 10 and offset 3 in reverse mode, span2 covers characters 0–6 and span1 covers
        // 7–9. In non-reverse mode, span2 covers 0–8. For 7 or fewer characters, span1 covers the
        // whole typed prefix.
        if (count > 7) {
            spannable = SpannableString(printText?.substring(0, count) + mask)
            if (reverse) {
                spannable?.setSpan(
                    TextAppearanceSpan(context, StyleRes.span2),
                    0,
                    count - offset,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable?.setSpan(
                    TextAppearanceSpan(context, StyleRes.span1),
                    count - offset,
                    count,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                spannable?.setSpan(
                    TextAppearanceSpan(context, StyleRes.span2),
                    0,
                    count - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            text = spannable
        } else {
            spannable = SpannableString(printText?.substring(0, count) + mask)
            spannable?.setSpan(
                TextAppearanceSpan(context, StyleRes.span1),
                0,
                count,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannable
            invalidate()
        }
        invalidate()
    }

    private fun addPrintUpdate(animation: ValueAnimator) {
        animation.addUpdateListener {
            updatePrintFrame("_", it)
        }
    }

    private fun updatePrintFrame(mask: String, animation: ValueAnimator) {
        val count = animation.animatedValue as Int
        // Print mode styles the entire typed prefix with span3. The cursor at index count stays
        // unstyled, so "hello" at count 3 shows "hel_" with "hel" styled.
        spannable = SpannableString(printText?.substring(0, count) + mask)
        spannable?.setSpan(TextAppearanceSpan(context, StyleRes.span3), 0, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        text = spannable
        invalidate()
    }

    private fun createPrintAnimator(): ValueAnimator {
        return ValueAnimator.ofInt(0, textLength).apply {
            // The default is 80 ms per character, so 25 characters take 2000 ms, after a 300 ms
            // start delay.
            duration = if (animDuration == 0L) textLength * 80L else animDuration
            startDelay = 300
            // forward selects the print style. Otherwise the typing style is used, and its spans
            // then depend on reverse.
            if (forward) {
                addPrintUpdate(this)
            } else {
                addTypingUpdate(this)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // Alpha is forced to 1 and the view is shown only once the 300 ms delay has
                    // passed.
                    this@PrintTextView.alpha = 1f
                    this@PrintTextView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    spannable?.removeSpan(TextAppearanceSpan(context, StyleRes.span1))
                    // Replaces the last frame, which still carries the cursor and spans, with the
                    // plain full text.
                    spannable = SpannableString(printText)
                    text = spannable
                    invalidate()
                }
            })
        }
    }

    fun getPrintTextAnim(): ValueAnimator {
        return createPrintAnimator()
    }

    fun setForward(boolean: Boolean) {
        // Read only when getPrintTextAnim builds the animator, so changing it later does not
        // affect an animator that already exists.
        forward = boolean
    }
    fun setReverse(boolean: Boolean) {
        // Read on every typing frame, so it matters only when forward is false.
        reverse = boolean
    }

    override fun onDraw(canvas: Canvas?) {
        // Reassigned on every draw so that text longer than the view can be scrolled.
        movementMethod = ScrollingMovementMethod.getInstance()
        super.onDraw(canvas)
    }

    fun setAnimDuration(time: Long) {
        animDuration = time
    }

    fun setPrintText(viewContent: String) {
        printText = viewContent
        // Cached here and read when the animator is created, which fixes both the animator's end
        // count and its default duration.
        textLength = printText!!.length
    }
}
