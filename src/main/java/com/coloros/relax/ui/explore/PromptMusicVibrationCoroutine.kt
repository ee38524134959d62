/*
 * Suspend extension on the activity that only calls callPrepareMediaPlayers.
 */
package com.coloros.relax.ui.explore

private suspend fun SpaceScenesModelDetailActivity.promptMusicVibrationCoroutine() {
    callPrepareMediaPlayers()
}
