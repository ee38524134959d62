/*
 * Drives one MP3 player and one MP4 player behind the MediaPlayerController interface, creating
 * each on its first play and running a repeating crossfade loop for it on the main thread.
 * playWithVolume records the URI, paused flag and volume for a format, then prepares the player.
 * When that player reports a media change for the same URI, the shared listener applies the stored
 * state and launches the crossfade loop. Pause and stop cancel the loop and act only for the
 * latest play tag, while resume relaunches the loop with the time still left. Both formats read
 * and write one set of timing fields.
 */
package com.coloros.mediaplayer.manager

import android.net.Uri
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.MediaPlayerController
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.mediaplayer.player.AbstractMediaPlayer
import com.coloros.mediaplayer.player.MediaPlayerImpl
import com.coloros.mediaplayer.player.RelaxMediaPlayerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Media Player Manager
 *
 * Manages the playback, lifecycle and volume settings of the MP3 and MP4 players
 * and schedules their crossfades.
 */
class MediaPlayerManager : MediaPlayerController {
    // Crossfade configuration
    /** Crossfade start offset in milliseconds */
    private var startOffsetMs = 0L
    /** Track total duration in milliseconds */
    private var durationMs = 0L
    /** Time at which the timing was last reset */
    private var startTimeMs = 0L
    /** Last recorded elapsed time */
    private var lastElapsedMs = 0L
    /** Elapsed playback time in milliseconds */
    private var elapsedMs = 0L
    /** Accumulated playback offset */
    private var accumulatedMs = 0L

    /**
     * Last value given to setMuted, kept so that players created later get the same setCrossfade
     * flag.
     */
    private var isBreathMode = false

    /**
     * Pending crossfade loop for each format; it is cancelled before a replacement is launched,
     * and on pause, stop and release.
     */
    private var mp3RestartJob: Job? = null
    private var mp4RestartJob: Job? = null

    /**
     * Created lazily by the first play of that format and set back to null by release, so every
     * helper uses safe calls and does nothing when no player exists.
     */
    private var mp3Player: MediaPlayerImpl? = null
    private var mp4Player: MediaPlayerImpl? = null

    /**
     * Main-dispatcher scope for the crossfade loops, built on first use; once release() cancels
     * it, coroutines launched in it are cancelled before they run.
     */
    private val mWorkScope: CoroutineScope by lazy {
        CoroutineScope(Job() + Dispatchers.Main)
    }

    /**
     * Tag of the most recent play call; pause and stopPlayback take effect only when the request
     * carries this same tag.
     */
    @Volatile
    private var playTag = ""

    /**
     * Last volume set for each format, applied again to the player when it reports its new media
     * in onMediaChanged.
     */
    private var mp3Volume: Pair<Float, Float> = Pair(0f, 0f)
    private var mp4Volume: Pair<Float, Float> = Pair(0f, 0f)

    /**
     * Delay until the next crossfade, derived from the track duration
     * and the time elapsed since the last timing reset.
     */
    private fun calculatePosition(): Long {
        // Example: duration 60000, offset 4000, reset at 0, paused at 10000 (lastElapsedMs 10000),
        // resumed at 15000; elapsedMs is 15000 and accumulatedMs gains 5000, so the result is
        // 60000 + 5000 - 15000 - 4000 = 46000, which is the 56000 ms lead-up minus the 10000 ms
        // actually played.
        elapsedMs = System.currentTimeMillis() - startTimeMs
        accumulatedMs += elapsedMs - lastElapsedMs
        return durationMs + accumulatedMs - elapsedMs - startOffsetMs
    }
 
    /**
     * Shared by both players; a callback whose URI differs from the last one passed to play for
     * that format is ignored, so a late report for replaced media starts and schedules nothing.
     */
    private var mOnPreparedListener: AbstractMediaPlayer.OnSourceChangedListener? =
        object : AbstractMediaPlayer.OnSourceChangedListener {
            override fun onMediaChanged(playerImpl: RelaxMediaPlayerImpl?, uri: Uri, playing: Boolean) {

                playerImpl?.let {

                    // From the first media change onward, each crossfade fires this many ms before
                    // the track ends; until then the offset stays 0.
                    startOffsetMs = 4000L

                    if (playerImpl.mediaType == MediaFormat2.MP3 && uri == mp3Uri) {

                        // The player is started only if the callback reports playing and no pause
                        // or stop has arrived since play.
                        applyPlayerState(
                            playerImpl,
                            playing,
                            mp3Paused,
                            mp3Volume.first,
                            mp3Volume.second
                        )

                        // Any loop left from earlier media is dropped before deciding whether to
                        // schedule one for this media.
                        mp3RestartJob?.cancel()
                        if (isReady(MediaFormat2.MP3)) {
                            // resetTiming takes this player's duration, so the first crossfade
                            // fires the offset before the end, e.g. 60000 - 4000 = 56000 ms from
                            // now.
                            resetTiming(playerImpl)
                            mp3RestartJob = mWorkScope.launch {
                                overlapFadeMp3(durationMs - startOffsetMs)
                            }
                        }
                    } else if (playerImpl.mediaType == MediaFormat2.MP4 && uri == mp4Uri) {

                        applyPlayerState(
                            playerImpl,
                            playing,
                            mp4Paused,
                            mp4Volume.first,
                            mp4Volume.second
                        )

                        mp4RestartJob?.cancel()
                        if (isReady(MediaFormat2.MP4)) {
                            resetTiming(playerImpl)
                            mp4RestartJob = mWorkScope.launch {
                                overlapFadeMp4(durationMs - startOffsetMs)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Restarts the clock and clears accumulated pause time; only the media-change path passes a
     * player, so the loop's own resets keep the stored duration, and lastElapsedMs is left as is.
     */
    private fun resetTiming(playerImpl: RelaxMediaPlayerImpl? = null) {
        startTimeMs = System.currentTimeMillis()
        accumulatedMs = 0L
        playerImpl?.let { durationMs = playerImpl.duration }
    }
    private fun applyPlayerState(
        playerImpl: RelaxMediaPlayerImpl,
        playing: Boolean,
        paused: Boolean,
        volumeLeft: Float,
        volumeRight: Float
    ) {
        // In every other case the player is left untouched: it is neither paused nor started here.
        if (playing && !paused) {
            playerImpl.status = AbstractMediaPlayer.PlayerStatus.MEDIA_STATUS_STARTED
            playerImpl.setVolumeAndPlaying(true, volumeLeft, volumeRight)
        }
    }

    private var mp3Uri: Uri? = null
    private var mp4Uri: Uri? = null

    private var mp3Paused = false
    private var mp4Paused = false


    private fun prepareMp3(mediaBean: PlayerConfig) {
        mp3Player?.prepare(mediaBean, true)
    }

    private fun prepareMp4(mediaBean: PlayerConfig) {
        mp4Player?.prepare(mediaBean, true)
    }

    /**
     * A repeat call keeps the existing player and the listener it was built with.
     */
    private fun createMp3Player(preparedListener: AbstractMediaPlayer.OnSourceChangedListener?) {
        if (mp3Player == null) {
            mp3Player = MediaPlayerImpl(MediaFormat2.MP3, preparedListener, null)
            mp3Player?.setCrossfade(isBreathMode)
        }
    }

    private fun createMp4Player(
        preparedListener: AbstractMediaPlayer.OnSourceChangedListener?,
        playCompletionListener: MediaPlayerController.CompletionListener?
    ) {
        // As for MP3, the completion listener from the first MP4 play is the one kept.
        if (mp4Player == null) {
            mp4Player = MediaPlayerImpl(MediaFormat2.MP4, preparedListener, playCompletionListener)
            mp4Player?.setCrossfade(isBreathMode)
        }
    }

    private fun crossfadeByType(type: MediaFormat2) {
        when (type) {
            MediaFormat2.MP3 -> crossfadeMp3()
            MediaFormat2.MP4 -> crossfadeMp4()
        }
    }

    private fun crossfadeMp3() {
        mp3Player?.startCrossfade()
    }

    private fun crossfadeMp4() {
        mp4Player?.startCrossfade()
    }

    private fun pauseMp3() {
        mp3Player?.pause(true)
    }

    private fun pauseMp4() {
        mp4Player?.pause(true)
    }

    private fun stopMp3() {
        mp3Player?.stop()
    }

    private fun stopMp4() {
        mp4Player?.stop()
    }

    /**
     * The loop is cancelled before release, so no pending crossfade reaches this player
     * afterwards.
     */
    private fun releaseMp3() {
        mp3RestartJob?.cancel()
        mp3Player?.release()
        mp3Player = null
    }

    private fun releaseMp4() {
        mp4RestartJob?.cancel()
        mp4Player?.release()
        mp4Player = null
    }

    private fun isMp3Playing(): Boolean = mp3Player?.isAnyPlaying() ?: false

    private fun isMp4Playing(): Boolean = mp4Player?.isAnyPlaying() ?: false

    private fun resumeMp3(withFadeIn: Boolean) {
        mp3Player?.updateVolume(withFadeIn)
    }

    private fun resumeMp4(withFadeIn: Boolean) {
        mp4Player?.updateVolume(withFadeIn)
    }

    /**
     * Crossfade scheduler for MP3 (audio)
     * Waits for the given delay, triggers the crossfade and schedules the next one
     * while the track is longer than twice the start offset.
     */
    suspend fun overlapFadeMp3(delayTime: Long) {
        // delay returns at once for zero or negative values; a 3000 ms track with a 4000 ms offset
        // gives -1000 and crossfades immediately.
        delay(delayTime)
        // Restarts the clock without changing durationMs, so the next period is measured from this
        // crossfade.
        resetTiming()
        crossfadeByType(MediaFormat2.MP3)
        mp3RestartJob?.cancel()
        // Repeats only when a period leaves a full offset at both ends: with a 4000 ms offset, a
        // 60000 ms track fades every 56000 ms, while an 8000 ms track fades once.
        if (durationMs > startOffsetMs * 2) {
            mp3RestartJob = mWorkScope.launch {
                overlapFadeMp3(durationMs - startOffsetMs)
            }
        }
    }

    /**
     * Crossfade scheduler for MP4 (video)
     * Waits for the given delay, triggers the crossfade and schedules the next one
     * while the track is longer than twice the start offset.
     */
    suspend fun overlapFadeMp4(delayTime: Long) {
        // Same steps as overlapFadeMp3 for the MP4 player and its own job, reading the same shared
        // timing fields.
        delay(delayTime)
        resetTiming()
        crossfadeByType(MediaFormat2.MP4)
        mp4RestartJob?.cancel()
        if (durationMs > startOffsetMs * 2) {
            mp4RestartJob = mWorkScope.launch {
                overlapFadeMp4(durationMs - startOffsetMs)
            }
        }
    }

    /**
     * Release all player resources and coroutines
     */
    fun release() {
        // Any player created by a later play gets no source-changed listener, so its media changes
        // schedule nothing.
        mOnPreparedListener = null
        // Cancels every loop at once; the scope is not recreated.
        mWorkScope.cancel()
        releaseMp3()
        releaseMp4()
    }

    /**
     * Check if player is ready for crossfade
     */
    fun isReady(mediaType: MediaFormat2): Boolean {
        // Any type other than MP3 is answered from the MP4 player; the result is false when that
        // player is absent.
        return if (mediaType == MediaFormat2.MP3)
            mp3Player?.canCrossfade() == true
        else
            mp4Player?.canCrossfade() == true
    }


    override fun release(type: MediaFormat2?) {
        when (type) {
            MediaFormat2.MP3 -> releaseMp3()
            MediaFormat2.MP4 -> releaseMp4()
            // A null type releases both players.
            null -> {
                releaseMp3()
                releaseMp4()
            }
        }
    }

    override fun setVolume(type: MediaFormat2, volume: Float) {
        setVolumeRange(type, volume, volume)
    }

    /**
     * The pair is stored even when no player exists yet, so onMediaChanged can apply it later.
     */
    fun setVolumeRange(type: MediaFormat2, left: Float, right: Float) {
        when (type) {
            MediaFormat2.MP3 -> {
                mp3Volume = Pair( left, right)
                mp3Player?.setVolume(left, right)
            }
            MediaFormat2.MP4 -> {
                mp4Volume = Pair( left, right)
                mp4Player?.setVolume(left, right)
            }
        }
    }

    override fun play(
        type: MediaFormat2,
        relaxMediaBean: PlayerConfig,
        completionListener: MediaPlayerController.CompletionListener?,
        playTag: String,
        volume: Float
    ) {
        playWithVolume(type, relaxMediaBean, completionListener, playTag, volume, volume)
    }

    fun playWithVolume(
        type: MediaFormat2,
        relaxMediaBean: PlayerConfig,
        completionListener: MediaPlayerController.CompletionListener?,
        playTag: String,
        volumeLeft: Float,
        volumeRight: Float
    ) {
        // Newest tag wins across both formats, so after any play, pause and stop requests carrying
        // an earlier tag are ignored.
        this.playTag = playTag
        when (type) {
            MediaFormat2.MP3 -> {
                createMp3Player(mOnPreparedListener)
                // Volume, paused flag and URI are recorded before prepare, ready for
                // onMediaChanged to use.
                setVolumeRange(type, volumeLeft, volumeRight)
                mp3Paused = false
                mp3Uri = relaxMediaBean.uri
                prepareMp3(relaxMediaBean)
            }
            MediaFormat2.MP4 -> {
                createMp4Player(mOnPreparedListener, completionListener)
                setVolumeRange(type, volumeLeft, volumeRight)
                mp4Paused = false
                mp4Uri = relaxMediaBean.uri
                mp4Volume = Pair( volumeLeft, volumeRight)
                prepareMp4(relaxMediaBean)
            }
        }
    }

    override fun pause(type: MediaFormat2?, pauseTag: String) {
        if (pauseTag != playTag) return
        // Saved for calculatePosition, which on resume counts the paused gap as not played; the
        // value is shared by both formats.
        lastElapsedMs = System.currentTimeMillis() - startTimeMs
        when (type) {
            MediaFormat2.MP3 -> {
                mp3Paused = true
                pauseMp3()
                mp3RestartJob?.cancel()
            }
            MediaFormat2.MP4 -> {
                mp4Paused = true
                pauseMp4()
                mp4RestartJob?.cancel()
            }
            // A null type pauses both players.
            null -> {
                pauseMp3()
                mp3Paused = true
                mp3RestartJob?.cancel()
                pauseMp4()
                mp4Paused = true
                mp4RestartJob?.cancel()
            }
        }
    }

    /**
     * Unlike pause and stopPlayback, resume does not check the tag.
     */
    override fun resume(type: MediaFormat2, withFadeIn: Boolean) {
        when (type) {
            MediaFormat2.MP3 -> {
                resumeMp3(withFadeIn)
                mp3Paused = false
                // Reschedules only when the player can crossfade; otherwise the loop cancelled by
                // pause stays cancelled.
                if (isReady(MediaFormat2.MP3)) {
                    mp3RestartJob?.cancel()
                    mp3RestartJob = mWorkScope.launch {
                        // Remaining lead-up to the next crossfade, as traced in calculatePosition.
                        overlapFadeMp3(calculatePosition())
                    }
                }
            }
            MediaFormat2.MP4 -> {
                resumeMp4(withFadeIn)
                mp4Paused = false
                if (isReady(MediaFormat2.MP4)) {
                    mp4RestartJob?.cancel()
                    mp4RestartJob = mWorkScope.launch {
                        overlapFadeMp4(calculatePosition())
                    }
                }
            }
        }

    }

    /**
     * Stores the flag for players not yet created and passes it to existing players as their
     * crossfade setting.
     */
    override fun setMuted(flag: Boolean) {
        isBreathMode = flag
        mp3Player?.setCrossfade(flag)
        mp4Player?.setCrossfade(flag)
    }

    override fun stopPlayback(type: MediaFormat2?, stopTag: String) {
        // Same tag rule as pause: a stop carrying an older tag is ignored.
        if (stopTag != playTag) return
        when (type) {
            MediaFormat2.MP3 -> {
                mp3Paused = true
                stopMp3()
                mp3RestartJob?.cancel()
            }
            MediaFormat2.MP4 -> {
                mp4Paused = true
                stopMp4()
                mp4RestartJob?.cancel()
            }
            null -> {
                // With a null type, both loops are cancelled before either player is stopped.
                mp3RestartJob?.cancel()
                mp4RestartJob?.cancel()
                stopMp3()
                mp3Paused = true
                stopMp4()
                mp4Paused = true
            }
        }
    }

    /**
     * False for a format whose player has not been created or has been released.
     */
    override fun isPlaying(type: MediaFormat2): Boolean = when (type) {
        MediaFormat2.MP3 -> isMp3Playing()
        MediaFormat2.MP4 -> isMp4Playing()
    }
}
