/*
 * Supplies RelativeLayout parameters that fill the parent in both width and height, callable by
 * name or as a no-argument function.
 */
package com.coloros.relax.ui.cityvoice

import android.view.ViewGroup
import android.widget.RelativeLayout

internal object FullSizeLayoutParamsFactory : () -> RelativeLayout.LayoutParams {

    fun createLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun invoke(): RelativeLayout.LayoutParams {
        return createLayoutParams()
    }
}
