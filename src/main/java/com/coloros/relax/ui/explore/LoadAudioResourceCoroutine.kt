/*
 * Pauses the activity's audio first, then posts SCENES when scenes is true and STONE otherwise as
 * the repository's shared resource type.
 */
package com.coloros.relax.ui.explore

import audio.AudioResourceType
import audio.SpaceAudioRepository

// Coroutine body run when the audio resource is loaded.
private suspend fun SpaceScenesModelDetailActivity.loadAudioResourceCoroutine(scenes: kotlin.Boolean) {
    callPauseAudio()
    when {
        scenes -> SpaceAudioRepository.resourceType
            .postValue(AudioResourceType.SCENES)
        else -> SpaceAudioRepository.resourceType
            .postValue(AudioResourceType.STONE)
    }
}
