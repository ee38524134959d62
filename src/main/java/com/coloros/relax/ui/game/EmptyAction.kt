/*
 * No-op zero-argument function for places that need a callback.
 */
package com.coloros.relax.ui.game

internal object EmptyAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun doNothing() {
    }
}
