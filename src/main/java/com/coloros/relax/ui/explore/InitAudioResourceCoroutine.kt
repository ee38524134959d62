/*
 * Initialises the repository's shared audio resource, passing zero to initialize.
 */
package com.coloros.relax.ui.explore

import audio.SpaceAudioRepository

// Coroutine body run when the audio resource is initialised.
private suspend fun initAudioResourceCoroutine() {
    SpaceAudioRepository.audioResource.initialize(0)
}
