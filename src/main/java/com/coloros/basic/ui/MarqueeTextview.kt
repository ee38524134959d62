/*
 * AppCompat text view whose isFocused override returns true whatever the real focus is.
 */
package com.coloros.basic.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextview constructor(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    // Always report focus so the marquee keeps scrolling.
    override fun isFocused(): Boolean {
        return true
    }
}
