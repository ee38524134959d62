/*
 * While visible, this view swallows every touch gesture. It intercepts events before its children
 * see them and consumes them itself, so neither its children nor views beneath it react. When not
 * visible, it falls back to FrameLayout's normal handling.
 */
package com.coloros.spacevoice.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class MaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true here sends the whole gesture to onTouchEvent below.
        return if (this.visibility == View.VISIBLE) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (this.visibility == View.VISIBLE) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }
}
