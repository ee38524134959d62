package com.coloros.relax.ui.listen

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.AudioTrack
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloros.glviewlib.view.texture.BlurTextureView
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.ui.MainSettingsFragment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.downloadAndSelect
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitUntil
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import com.customer.feedback.sdk.activity.FeedbackActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArraySet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.android.controller.ActivityController

/**
 * The Listen screen as MainActivity shows it first, after the statement was agreed to, with the
 * media service bound as Android binds it and the Bluetooth permission granted.
 */
@RunWith(RobolectricTestRunner::class)
class ListenFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val environment = ListenTestEnvironment(app)
    private val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create()
    private val binder = service.get().onBind(null) as RelaxMediaPlayerService.MediaPlayerServiceBinder
    /** The audio tracks that were written samples of a mixed ambient track. */
    private val mixOutputs = CopyOnWriteArraySet<AudioTrack>()
    /** The loudest sample of the mix's last written buffer. */
    @Volatile private var mixLevel = 0
    private val mixListener = ShadowAudioTrack.OnAudioDataWrittenListener { track, data, _ ->
        if (data.any { it != 0.toByte() }) mixOutputs.add(track)
        val buffer = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        mixLevel = (0 until buffer.limit()).maxOfOrNull { kotlin.math.abs(buffer.get(it).toInt()) } ?: 0
    }

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), binder
        )
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        ShadowAudioTrack.addAudioDataListener(mixListener)
    }

    @After
    fun tearDown() {
        ShadowAudioTrack.removeAudioDataListener(mixListener)
        // The service releases its mixer, which would otherwise go on writing into the next test.
        service.destroy()
        environment.stop()
        SettingsStore.instance.setWorkOnBackgroundProcess(false)
    }

    /** Starts the screen and brings it to play the downloaded forest rain scene, whose mix is the rain track. */
    private fun playForestRain(): Pair<ActivityController<MainActivity>, ListenViewModel> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val listen = ViewModelProvider(activity, ListenViewModelProvider.INSTANCE.provideFactory())
            .get(ListenViewModel::class.java)
        downloadAndSelect(listen, "forest_rain")
        // What the GPU does on a device (TextureView has no layer under Robolectric): the video
        // view's blur renderer, once ready, hands its input texture to the screen, which then binds
        // the media service.
        val video = activity.findViewById<BlurTextureView>(R.id.texture_view_video)
        (BlurTextureView::class.java.getDeclaredField("surfaceTextureListener").apply { isAccessible = true }
            .get(video) as TextureView.SurfaceTextureListener).onSurfaceTextureAvailable(SurfaceTexture(1), video.width, video.height)
        // A newly selected scene plays at once.
        waitUntil { binder.mediaPlayer.isPlaying(MediaFormat2.MP4) && mixOutputs.isNotEmpty() }
        assertEquals(PlayingStatus.PLAYING, listen.getPlayerState().value!!.playingStatus)
        return controller to listen
    }

    @Test
    fun playButtonPausesAndPlaysTheSceneWithItsTrackMix() {
        val (controller, listen) = playForestRain()
        val button = controller.get().findViewById<View>(R.id.button_control)
        val mix = mixOutputs.single()

        button.performClick()
        assertEquals(PlayingStatus.PAUSED, listen.getPlayerState().value!!.playingStatus)
        waitUntil { !binder.mediaPlayer.isPlaying(MediaFormat2.MP4) && mix.playState == AudioTrack.PLAYSTATE_PAUSED }

        button.performClick()
        assertEquals(PlayingStatus.PLAYING, listen.getPlayerState().value!!.playingStatus)
        waitUntil { binder.mediaPlayer.isPlaying(MediaFormat2.MP4) && mix.playState == AudioTrack.PLAYSTATE_PLAYING }
    }

    @Test
    fun soundOutputGoingAwayPausesPlayback() {
        val (_, listen) = playForestRain()

        // What the system sends when the headset is unplugged.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))

        waitUntil { listen.getPlayerState().value!!.playingStatus == PlayingStatus.PAUSED }
        waitUntil { !binder.mediaPlayer.isPlaying(MediaFormat2.MP4) }
    }

    @Test
    fun workingInTheBackgroundTheNotificationPausesAndPlays() {
        SettingsStore.instance.setWorkOnBackgroundProcess(true)
        val (controller, _) = playForestRain()
        fun videoPlaying() = binder.mediaPlayer.isPlaying(MediaFormat2.MP4)
        controller.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(videoPlaying())
        // What Android does with the screen's foreground start: the service shows its notification.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification

        notification.actions.single().actionIntent.send()
        waitUntil { !videoPlaying() }
        // The notification now offers play.
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).getNotification(46).actions.single().actionIntent.send()
        waitUntil { videoPlaying() }
    }

    @Test
    fun changingATrackVolumeAndAddingATrackChangeTheMixThatPlays() {
        val (_, listen) = playForestRain()
        // What the customise panel sends: the rain track in slot 0 muted, then the wind track added.
        listen.changeTrackVolume("rain", 0, 0)
        waitUntil { mixLevel == 0 }
        val wind = listen.getCustomInfoState().value!!.tracks.flatMap { it.tracks }.first { it.track.id == "wind" }
        listen.selectTrack(wind.track)
        waitUntil { mixLevel > 0 }
    }

    /** A tap sent to the window at the view's place. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    @Test
    fun tappingFeedbackOnTheSettingsPagePausesTheScene() {
        val (controller, listen) = playForestRain()
        val activity = controller.get()
        tap(activity.findViewById(R.id.img_menu))
        tap(activity.findViewById(R.id.button_settings))
        val settings = activity.supportFragmentManager.fragments.single { it is MainSettingsFragment }
        // The feedback row: 10 less the two rows of Dolby, which this device lacks.
        tap(settings.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(8)!!.itemView)

        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        waitUntil { listen.getPlayerState().value!!.playingStatus == PlayingStatus.PAUSED }
        waitUntil { !binder.mediaPlayer.isPlaying(MediaFormat2.MP4) }
    }

    @Test
    fun twoTracksMixAsTheSumOfTheirSamplesAtTheirVolumes() {
        // Two decoded tracks of constant samples 100 and 300 at volumes 30 and 70, handed to the
        // service's mixer as the Listen screen hands a scene's tracks.
        fun track(sample: Int) = File(app.filesDir, "$sample.pcm").apply {
            writeBytes(ByteBuffer.allocate(32_768).order(ByteOrder.LITTLE_ENDIAN)
                .apply { while (hasRemaining()) putShort(sample.toShort()) }.array())
        }
        val audio = binder.audioPlayer
        audio.setMaximumAudio(6, 44100)
        audio.setAudioFiles(mutableMapOf("a" to AudioFile(track(100).path, 30), "b" to AudioFile(track(300).path, 70)), true)
        waitUntil { mixLevel == 100 * 30 / 100 + 300 * 70 / 100 }
    }

    @Test
    fun theSceneLoopsWithItsCrossfade() {
        val players = CopyOnWriteArraySet<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        playForestRain()
        val playing = players.single { it.isReallyPlaying }
        val volume = playing.leftVolume
        val next = players.single { it !== playing && it.sourceUri == playing.sourceUri }

        // 26 s into the 30 s scene its second player takes over from the beginning while the first fades out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(27))
        assertTrue(next.isReallyPlaying && next.currentPositionRaw < 5_000)
        assertEquals(volume, next.leftVolume, 0f)
        assertEquals(0f, playing.leftVolume, 0f)
    }
}
