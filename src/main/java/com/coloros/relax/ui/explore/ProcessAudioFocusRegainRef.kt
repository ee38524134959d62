/*
 * Wraps an activity as a no-argument function that calls its processAudioFocusRegain.
 */
package com.coloros.relax.ui.explore

private class ProcessAudioFocusRegainRef(
    private val receiver: SpaceScenesModelDetailActivity
) : () -> Unit {

    override fun invoke() {
        this.receiver.processAudioFocusRegain()
    }
}
