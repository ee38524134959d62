/*
 * When run, it makes the given RelaxTitleView visible.
 */
package com.coloros.relax.ui

import android.view.View
import com.coloros.relax.ui.widget.RelaxTitleView

class TitleShowRunnable(private val view: RelaxTitleView) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
    }
}
