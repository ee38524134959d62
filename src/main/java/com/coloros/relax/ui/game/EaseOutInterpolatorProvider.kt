/*
 * Supplies a new PathInterpolator on each call, with control points (0.6, 0.4) and (0.3, 1), the
 * same curve the ball animator builds inline.
 */
package com.coloros.relax.ui.game

import android.view.animation.PathInterpolator

internal object EaseOutInterpolatorProvider : () -> PathInterpolator {
    override fun invoke(): PathInterpolator {
        return createEaseOutInterpolator()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun createEaseOutInterpolator(): PathInterpolator {
        return PathInterpolator(0.6F, 0.4F, 0.3F, 1.0F)
    }
}
