/*
 * When run, it sets the given RelaxTitleView's visibility to VISIBLE.
 */
package com.coloros.relax.ui

import android.view.View
import com.coloros.relax.ui.widget.RelaxTitleView

class TitleShowDelayedRunnable(private val view: RelaxTitleView) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
    }
}
