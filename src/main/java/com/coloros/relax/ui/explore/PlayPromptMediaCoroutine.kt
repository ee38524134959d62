/*
 * Optionally waits, starts the player, then on devices with a linear vibrator plays the haptic
 * pattern alongside it.
 */
package com.coloros.relax.ui.explore

import android.media.MediaPlayer
import com.lanratro.haptic.AACHapticUtils
import kotlinx.coroutines.delay
import log.Logger
import vibrator.VibratorSupport

private suspend fun playPromptMediaCoroutine(
    delayMillis: kotlin.Int?,
    player: MediaPlayer?,
    pattern: kotlin.String?
) {
    // A null delay skips the wait, and a null player or pattern skips that step.
    delayMillis?.run {
        delay(toLong())
    }
    player?.start()

    if (VibratorSupport.isLinearVibratorSupported()) {
        Logger.log(
            "SpaceScenesModelDetailActivity",
            "project support x linear vibrator"
        )
        pattern?.run {
            AACHapticUtils.getInstance()
                .playPattern(this, 255, 100, fun(): Int {
                    return player?.run {
                        currentPosition
                    } ?: -1
                })
        }
    }
}
