/*
 * Wraps an Android MediaPlayer for looping audio or video, with volume fades driven by a
 * ValueAnimator. prepare either creates a player or fades out the one that is playing, and
 * setMediaData then launches prepareDataSource on a Default-dispatcher coroutine, which resets the
 * player, sets its source, registers listeners and calls prepareAsync. The status field follows
 * the player's lifecycle, and play, pause and restart calls are ignored until the prepared
 * listener has moved it to PREPARED. Fade callbacks chain follow-up work: onStopped fires when a
 * fade ends, so stopping, pausing and releasing wait for the fade-out to finish. releaseDataSource
 * finally cancels the scope.
 */
package com.coloros.mediaplayer.player

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.animation.LinearInterpolator
import com.coloros.basic.utils.RelaxLogger
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.MediaPlayerController.CompletionListener
import com.coloros.mediaplayer.MediaPlayerModule
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.mediaplayer.player.AbstractMediaPlayer.OnSourceChangedListener
import com.coloros.mediaplayer.player.AbstractMediaPlayer.PlayerCallback
import com.coloros.mediaplayer.player.AbstractMediaPlayer.PlayerStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * playbackCallback receives onMediaChanged after each preparation, and renderListener receives
 * onCompletion when video rendering starts; release clears both.
 */
class RelaxMediaPlayerImpl(
    mediaType: MediaFormat2,
    @Volatile private var playbackCallback: OnSourceChangedListener?,
    @Volatile private var renderListener: CompletionListener?
) : AbstractMediaPlayer(mediaType), CoroutineScope {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the Default dispatcher
     * runs preparation off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The class is its own scope, so launch, ensureActive and cancel in this class all act on this
     * context and its single SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val mAudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }

    var completionCallback: ((Uri) -> Unit)? = null

    @Volatile
    var mediaPlayer: MediaPlayer? = null

    var autoPlay: Boolean = false
    var useSurface: Boolean = false
    @Volatile
    var status: PlayerStatus = PlayerStatus.MEDIA_STATUS_IDLE

    /**
     * The setter clamps into 0..1, so 1.4 is stored as 1.0 and -0.2 as 0.0; rightVolume behaves
     * the same way.
     */
    private var leftVolume: Float = 0.0f
        set(value) {
            field = maxOf(0.0f, minOf(1.0f, value))
        }
    private var rightVolume: Float = 0.0f
        set(value) {
            field = maxOf(0.0f, minOf(1.0f, value))
        }
    /**
     * Set only in prepareDataSource, but the MP4 start path and releaseDataSource read it, so a
     * preparation must have run first.
     */
    @Volatile
    private lateinit var mMediaPlayerBean: PlayerConfig
    /**
     * Set by the prepared listener; the info listener compares it with the URI that listener was
     * registered for.
     */
    @Volatile
    private lateinit var mPreparedUri: Uri
    var duration: Long = 0
        private set

    private var mediaDataJob: Job? = null
    private var fadeAnimator: ValueAnimator? = null

    /**
     * If the player is not playing, it is first started without a fade at the from volumes. That
     * start does nothing before preparation. Any earlier fade is cleared without its callbacks
     * firing. Start maps to onPrepared, cancel to onCompleted and end to onStopped. A cancelled
     * ValueAnimator also reports end, so both onCompleted and onStopped fire. With a null player
     * nothing runs and the callback is never called.
     */
    private fun fadeVolume(
        callback: PlayerCallback?,
        fromLeft: Float,
        fromRight: Float,
        leftVolume: Float,
        rightVolume: Float,
        duration: Long
    ) {
        mediaPlayer?.let {
            if (!it.isPlaying) {
                setVolumeAndPlaying(false, fromLeft, fromRight)
            }
            clearFadeAnimator()
            this.fadeAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("left", fromLeft, leftVolume),
                PropertyValuesHolder.ofFloat("right", fromRight, rightVolume)
            ).apply {
                setDuration(duration)
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val left = animation.getAnimatedValue("left") as Float
                    val right = animation.getAnimatedValue("right") as Float
                    // Each frame goes through setVolume, so the stored volumes follow the fade;
                    // fadeOut relies on them as its starting point.
                    setVolume(left, right)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        setVolume(leftVolume, rightVolume)
                        callback?.onCompleted(this@RelaxMediaPlayerImpl)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        setVolume(leftVolume, rightVolume)
                        callback?.onStopped(this@RelaxMediaPlayerImpl)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        setVolume(fromLeft, fromRight)
                        callback?.onPrepared(this@RelaxMediaPlayerImpl)
                    }
                })
            }
            fadeAnimator?.start()

        }
    }

    /**
     * Always starts from silence; with a target of 0.8 over 600 ms, the linear fade is at 0.4
     * after 300 ms.
     */
    fun fadeToVolume(
        callback: PlayerCallback?,
        leftVolume: Float,
        rightVolume: Float,
        duration: Long = 600L
    ) =
        fadeVolume(callback, 0.0f, 0.0f, leftVolume, rightVolume, duration)

    /**
     * Starts from the last volumes passed to setVolume, already clamped, and ends at 0.
     */
    fun fadeOut(callback: PlayerCallback?, duration: Long = 600L) =
        fadeVolume(callback, this.leftVolume, this.rightVolume, 0.0f, 0.0f, duration)

    // 0 fades in to full volume, 1 fades out to silence
    fun startWithFade(showFadeType: Int, callback: PlayerCallback?, duration: Long) {
        when (showFadeType) {
            0 -> fadeToVolume(callback, 1.0f, 1.0f, duration)
            1 -> fadeOut(callback, duration)
            else -> {}
        }

    }


    /**
     * Synchronized so that two launched preparations cannot interleave their reset and
     * setDataSource steps on the shared player.
     */
    @Synchronized
    private fun prepareDataSource(autoPlay: Boolean, config: PlayerConfig) {

        if (mediaPlayer == null) {
            return
        }
        this.autoPlay = autoPlay
        this.mMediaPlayerBean = config

        // This checks the class scope rather than the launched job, so it throws only after
        // releaseDataSource has cancelled the scope.
        ensureActive()

        try {
            mediaPlayer?.reset()
        } catch (e: Exception) {
            RelaxLogger.instance.error(
                TAG,
                "Exception in reset media player ${e.message}"
            )
        }
        status = PlayerStatus.MEDIA_STATUS_IDLE

        var created = false
        try {
            mediaPlayer?.setDataSource(MediaPlayerModule.INSTANCE.context, config.uri)
        } catch (e: Exception) {
            // The fallback replaces the instance. MediaPlayer.create returns null on failure, and
            // the check below then stops preparation.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(MediaPlayerModule.INSTANCE.context, config.uri)
            created = true

            RelaxLogger.instance.debug(
                TAG,
                "Exception in setDataSource ${e.message}"
            )
        }

        if (mediaPlayer == null) return
        mediaPlayer?.apply {
            val onPrepared = MediaPlayer.OnPreparedListener {
                // A prepared event is acted on only while status is still PREPARING.
                if (status == PlayerStatus.MEDIA_STATUS_PREPARING) {
                    mPreparedUri = config.uri
                    status = PlayerStatus.MEDIA_STATUS_PREPARED
                    this@RelaxMediaPlayerImpl.duration = it.duration.toLong()
                    playbackCallback?.onMediaChanged(this@RelaxMediaPlayerImpl, mPreparedUri, autoPlay)
                }
            }
            setOnPreparedListener(onPrepared)
            setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The render listener is told only when playback was already STARTED and the
                    // prepared URI matches this source; the first rendering start just sets
                    // STARTED.
                    if (renderListener != null && status == PlayerStatus.MEDIA_STATUS_STARTED && mPreparedUri == config.uri) {
                        renderListener?.onCompletion()
                    }
                    status = PlayerStatus.MEDIA_STATUS_STARTED
                }
                // Returning true reports the info event as handled.
                true
            }
            // MediaPlayer does not report completion while looping, so this fires only after
            // setLooping(false).
            setOnCompletionListener {
                completionCallback?.invoke(config.uri)
            }
            status = PlayerStatus.MEDIA_STATUS_INITIALIZED
            setAudioAttributes(mAudioAttributes)
            isLooping = true
            // Status must be PREPARING before prepareAsync, or the prepared listener would drop
            // the result.
            status = PlayerStatus.MEDIA_STATUS_PREPARING

            ensureActive()
            try {
                if (useSurface) {
                    mediaPlayer?.setSurface(mMediaPlayerBean.surface)
                }
                if (created) onPrepared.onPrepared(this) else prepareAsync()
            } catch (e: IllegalStateException) {
                RelaxLogger.instance.error(
                    TAG,
                    "Exception in prepareAsync ${e.message}"
                )
            }
        }
    }

    /**
     * Cancelling the old job stops only a preparation that has not started yet, because
     * prepareDataSource never suspends.
     */
    private fun setMediaData(autoPlay: Boolean, config: PlayerConfig) {
        mediaDataJob?.cancel()
        mediaDataJob = launch {
            prepareDataSource(autoPlay, config)
        }
    }

    /**
     * With no player, a new one is prepared at once. With a playing player, status drops to IDLE
     * and the new source is set only after the fade-out stops it. Otherwise the existing player is
     * re-prepared directly.
     */
    fun prepare(config: PlayerConfig, autoPlay: Boolean) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            status = PlayerStatus.MEDIA_STATUS_IDLE
        } else if (isPlaying()) {
            status = PlayerStatus.MEDIA_STATUS_IDLE
            fadeOut(object : PlayerCallback {
                override fun onCompleted(player: AbstractMediaPlayer) {

                }

                override fun onPrepared(player: AbstractMediaPlayer) {

                }

                override fun onStopped(player: AbstractMediaPlayer) {
                    mediaPlayer?.stop()
                    setMediaData(autoPlay, config)
                }

            })
            return
        }
        status = PlayerStatus.MEDIA_STATUS_IDLE
        setMediaData(autoPlay, config)
    }

    fun setRenderListener(listener: CompletionListener) {
        renderListener = listener
    }


    /**
     * Values pass through the clamping setters first, so 1.5 reaches the player as 1.0; this does
     * nothing when there is no player.
     */
    fun setVolume(volumeLeft: Float, volumeRight: Float) {
        mediaPlayer?.run {
            try {
                leftVolume = volumeLeft
                rightVolume = volumeRight
                mediaPlayer?.setVolume(leftVolume, rightVolume)
            } catch (e: Exception) {
                RelaxLogger.instance.error(TAG, "Fail to set volume, ${e.message}")
            }
        }
    }


    /**
     * Pauses only when the player is playing and past preparation. With a fade, the pause waits
     * for the fade's onStopped. Without one, any running fade is cleared first so it cannot raise
     * the volume again.
     */
    override fun pause(withFadeOut: Boolean) {
        if (mediaPlayer?.isPlaying == true && !isBeforePrepared()) {
            if (withFadeOut) {
                fadeOut(object : PlayerCallback {
                    override fun onCompleted(player: AbstractMediaPlayer) {

                    }

                    override fun onPrepared(player: AbstractMediaPlayer) {

                    }

                    override fun onStopped(player: AbstractMediaPlayer) {
                        if (mediaPlayer?.isPlaying == true) {
                            this@RelaxMediaPlayerImpl.mediaPlayer?.pause()
                            status = PlayerStatus.MEDIA_STATUS_PAUSED
                        }
                    }
                })

                return
            }
            clearFadeAnimator()
            mediaPlayer?.pause()
            status = PlayerStatus.MEDIA_STATUS_PAUSED

        }
    }

    fun playWithVolume(withFadeIn: Boolean, volume: Float) {
        setVolumeAndPlaying(withFadeIn, volume, volume)
    }

    /**
     * MP3 starts directly, and MP4 starts only when the config holds a surface; other formats
     * never start, so no volume is applied. A fade-in always rises from silence to the given
     * volumes.
     */
    override fun setVolumeAndPlaying(withFadeIn: Boolean, volumeLeft: Float, volumeRight: Float) {
        if (mediaPlayer == null) return
        if (isBeforePrepared()) return
        var isPrepared = false
        when (mediaType) {
            MediaFormat2.MP3 -> {
                mediaPlayer?.start()
                status = PlayerStatus.MEDIA_STATUS_STARTED
                isPrepared = true
            }

            MediaFormat2.MP4 -> {
                if (mMediaPlayerBean.surface != null) {
                    if (useSurface) {
                        mediaPlayer?.setSurface(mMediaPlayerBean.surface)
                    }
                    mediaPlayer?.start()
                    status = PlayerStatus.MEDIA_STATUS_STARTED
                    isPrepared = true
                }
            }

            else -> {}

        }
        if (!isPrepared) return
        if (withFadeIn) {
            fadeToVolume(null, volumeLeft, volumeRight)
            return
        }
        clearFadeAnimator()
        setVolume(volumeLeft, volumeRight)
    }


    fun playAtFullVolume(withFadeIn: Boolean) {
        playWithVolume(withFadeIn, 1.0f)
    }

    /**
     * Rewinds to the start and plays at full volume, with or without a fade-in.
     */
    fun restart(withFadeIn: Boolean) {
        if (isBeforePrepared())return

        mediaPlayer?.let {
            it.seekTo(0)
            playAtFullVolume(withFadeIn)
        }
    }

    /**
     * Listeners are removed before end(), so the callback's onStopped and the final setVolume do
     * not run and the volume stays at the last animated value.
     */
    fun clearFadeAnimator() {
        fadeAnimator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            if (isRunning) {
                end()
            }
            fadeAnimator = null
        }
    }

    fun setLooping(looping: Boolean) {
        mediaPlayer?.isLooping = looping
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    /**
     * Pauses without a fade, leaving status PAUSED, then rewinds to the start; it does nothing
     * when not playing.
     */
    fun stop() {
        mediaPlayer?.run {
            if(isPlaying) {
                this@RelaxMediaPlayerImpl.pause(false)
                seekTo(0)
            }
        }
    }

    /**
     * Listeners are dropped first so no playback or render events arrive during the fade-out.
     */
    fun release() {
        renderListener = null
        playbackCallback = null
        if (mediaPlayer?.isPlaying == true) {
            fadeOut(object : PlayerCallback {
                override fun onCompleted(player: AbstractMediaPlayer) {

                }

                override fun onPrepared(player: AbstractMediaPlayer) {

                }

                override fun onStopped(player: AbstractMediaPlayer) {
                    releaseDataSource()
                }
            })
        } else {
            releaseDataSource()
        }
    }
    /**
     * The coroutine stops and releases the player off the main thread, then ends any fade and
     * cancels the scope on Main. The lines after launch run at once on the caller's thread,
     * possibly before the coroutine does.
     */
    fun releaseDataSource() {
        launch {
            mediaPlayer?.run {
                try {
                    stop()
                } catch (e: IllegalStateException) {
                    RelaxLogger.instance.error(TAG, "Exception in stop ${e.message}")
                }
                status = PlayerStatus.MEDIA_STATUS_STOPPED
                mediaPlayer = null
                release()
                status = PlayerStatus.MEDIA_STATUS_END
            }
            withContext(Dispatchers.Main) {
                endFadeAnimator()
                this@RelaxMediaPlayerImpl.cancel()
            }
        }
        playbackCallback = null
        renderListener = null
        completionCallback = null
        if (::mMediaPlayerBean.isInitialized) mMediaPlayerBean.clearSurface()
    }

    /**
     * Unlike clearFadeAnimator, this keeps the listeners, so ending a running fade still fires its
     * final setVolume and onStopped.
     */
    fun endFadeAnimator() {
        fadeAnimator?.run {
            if (isRunning) {
                end()
            }
            fadeAnimator = null
        }
    }

    /**
     * Compares by PlayerStatus ordering, so IDLE, INITIALIZED and PREPARING count as before
     * prepared.
     */
    private fun isBeforePrepared(): Boolean {
        return status < PlayerStatus.MEDIA_STATUS_PREPARED
    }

    companion object {
        private const val TAG = "RelaxMediaPlayerImpl"
    }
}
