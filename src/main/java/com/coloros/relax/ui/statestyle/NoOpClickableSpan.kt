/*
 * Clickable span whose onClick ignores the clicked view and does nothing.
 */
package com.coloros.relax.ui.statestyle

import android.text.style.ClickableSpan
import android.view.View

class NoOpClickableSpan : ClickableSpan() {
    override fun onClick(view: View) {
        // do nothing
    }
}
