/*
 * Supplies a new PathInterpolator on each call, with control points (0.5, 0) and (0.4, 1), so
 * motion starts and ends slowly.
 */
package com.coloros.relax.ui.game

import android.view.animation.PathInterpolator

internal object EaseInOutInterpolatorProvider : () -> PathInterpolator {
    override fun invoke(): PathInterpolator {
        return createEaseInOutInterpolator()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun createEaseInOutInterpolator(): PathInterpolator {
        return PathInterpolator(0.5F, 0.0F, 0.4F, 1.0F)
    }
}
