/*
 * Wraps an activity as a no-argument function that calls its processAudioFocusLoss.
 */
package com.coloros.relax.ui.explore

private class ProcessAudioFocusLossRef(
    private val receiver: SpaceScenesModelDetailActivity
) : () -> Unit {

    override fun invoke() {
        this.receiver.processAudioFocusLoss()
    }
}
