package com.coloros.relax.ui.listen

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.glviewlib.view.texture.BlurTextureView
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.ui.MainSettingsFragment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.centreOf
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.downloadAndSelect
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.drag
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.findText
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.tap
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitFor
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitUntil
import com.coloros.relax.ui.listen.custom.TrackVolumeProgressBar
import com.coloros.relax.ui.listen.custom.ViewPager2ItemRecyclerView
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import com.customer.feedback.sdk.activity.FeedbackActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.coloros.relax.viewmodel.RelaxViewModel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArraySet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController

/**
 * The Listen screen as MainActivity shows it first, after the statement was agreed to, with the
 * media service bound as Android binds it and the Bluetooth permission granted, on a phone 360 dp
 * wide; the user's jobs by touches on the window at the views' places.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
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

    private fun listenOf(activity: MainActivity) =
        ViewModelProvider(activity, ListenViewModelProvider.INSTANCE.provideFactory()).get(ListenViewModel::class.java)

    /**
     * What the GPU does on a device (TextureView has no layer under Robolectric): the video view's
     * blur renderer, once ready, hands its input texture to the screen, which then binds the media
     * service.
     */
    private fun showVideoSurface(activity: MainActivity) {
        val video = activity.findViewById<BlurTextureView>(R.id.texture_view_video)
        (BlurTextureView::class.java.getDeclaredField("surfaceTextureListener").apply { isAccessible = true }
            .get(video) as TextureView.SurfaceTextureListener).onSurfaceTextureAvailable(SurfaceTexture(1), video.width, video.height)
    }

    private fun playing() = binder.mediaPlayer.isPlaying(MediaFormat2.MP4) || binder.mediaPlayer.isPlaying(MediaFormat2.MP3)

    /**
     * The launcher's screen playing the built-in Summer seaside (the first start picks a scene at
     * random), once its enter animation has ended and it takes touches.
     */
    private fun startOnSummerSeaside(): Pair<MainActivity, ListenViewModel> {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        val listen = listenOf(activity)
        showVideoSurface(activity)
        waitUntil { playing() }
        downloadAndSelect(listen, "summer_seashore")
        waitUntil { listen.getPlayerState().value!!.playingMedia!!.media.id == "summer_seashore" && playing() }
        waitUntil { ViewModelProvider(activity).get(RelaxViewModel::class.java).visible.value == true }
        return activity to listen
    }

    /** Starts the screen and brings it to play the downloaded forest rain scene, whose mix is the rain track. */
    private fun playForestRain(): Pair<ActivityController<MainActivity>, ListenViewModel> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val listen = listenOf(controller.get())
        downloadAndSelect(listen, "forest_rain")
        showVideoSurface(controller.get())
        // A newly selected scene plays at once.
        waitUntil { binder.mediaPlayer.isPlaying(MediaFormat2.MP4) && mixOutputs.isNotEmpty() }
        assertEquals(PlayingStatus.PLAYING, listen.getPlayerState().value!!.playingStatus)
        return controller to listen
    }

    private fun status(listen: ListenViewModel) = listen.getPlayerState().value!!.playingStatus

    @Test
    fun thePlayButtonPausesAndPlaysAndATapAfterTheControlsDimBringsThemBack() {
        val (activity, listen) = startOnSummerSeaside()
        val button = activity.findViewById<View>(R.id.button_control)

        tap(button)
        assertEquals(PlayingStatus.PAUSED, status(listen))
        waitUntil { !playing() }
        tap(button)
        assertEquals(PlayingStatus.PLAYING, status(listen))
        waitUntil { playing() }

        // Ten seconds without a touch dim the controls; the next tap only brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(0f, button.alpha)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_menu).visibility)
        tap(button)
        waitUntil { button.alpha == 1f && activity.findViewById<View>(R.id.img_menu).visibility == View.VISIBLE }
        assertEquals(PlayingStatus.PLAYING, status(listen))
    }

    @Test
    fun aTapOnTheTimeOpensThePickerWhoseFiveMinutesStopPlaybackWhenUp() {
        SettingsStore.instance.setFirstSetListenTime(true)
        val (activity, listen) = startOnSummerSeaside()
        val picker = activity.findViewById<View>(R.id.listen_number_picker)
        val wheel = picker.findViewById<NumberPicker>(R.id.number_picker)
        // Closed, the picker shows no wheel nor its banner, and the guide rolls the limits by in a
        // window of one row.
        val guide = activity.findViewById<View>(R.id.text_view_set_time)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.listen_guide_text_height), guide.height)
        assertFalse(picker.findViewById<View>(R.id.banner_bottom).isShown)

        tap(guide)
        waitUntil { wheel.isShown && wheel.isEnabled && wheel.alpha == 1f }
        // The wheel turned down to 5 minutes, the first after unlimited, then closed below it.
        val row = wheel.height / 3f
        val (x, y) = centreOf(wheel)
        drag(wheel, x to y, x to y + row * (wheel.value - 1) + row / 3)
        tap(picker.findViewById(R.id.bottom_view))
        waitUntil { listen.getPlayerState().value!!.limitedTime == ListenLimitedTime.FIVE_MINUTE }
        assertTrue(playing())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitUntil { status(listen) == PlayingStatus.STOP && !playing() }
    }

    @Test
    fun theArrowOpensTheSceneListWhereASceneNotLocalDownloadsWhenTappedAndPlaysOnceChosen() {
        val (activity, listen) = startOnSummerSeaside()

        val arrow = activity.findViewById<View>(R.id.img_arrow)
        assertTrue(arrow.isShown)
        tap(arrow)
        // The list in the more panel names the served scenes once their thumbnails are in.
        val list = activity.findViewById<View>(R.id.more_container)
        val piano = waitFor { findText(list, "Night piano") }
        assertTrue(findText(list, "Forest rain") != null && findText(list, "Summer seaside") != null)
        waitUntil { piano.isShown && centreOf(piano).second < activity.window.decorView.height }

        tap(piano)
        waitUntil { environment.server.requests().contains("GET /files/listen/night_piano.mp3") }
        waitFor {
            listen.getMediaList().value!!.mediasWithDownloadInfoAndSelection.flatMap { it.medias }
                .firstOrNull { it.media.id == "night_piano" && it.media.isDownloaded }
        }
        // The list takes the download in after its diff, off the main thread: its ring fades out.
        tap(waitFor { findText(list, "Night piano")?.takeIf { (it.parent as View).findViewById<View>(R.id.progress_bar_download).alpha == 0f } })
        waitUntil { listen.getPlayerState().value!!.playingMedia!!.media.id == "night_piano" && binder.mediaPlayer.isPlaying(MediaFormat2.MP3) }

        // With the scene's download done, losing the network raises no notice of a download cut off.
        NetworkStatusProvider.markUnavailable()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(activity.getString(R.string.relax_no_internet), ShadowToast.getTextOfLatestToast())
        NetworkStatusProvider.markAvailable()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The customise panel opened by a tap on its button, over the scene playing. */
    private fun openCustomisePanel(activity: MainActivity): View {
        tap(activity.findViewById(R.id.button_customize))
        val sheet = waitFor { activity.supportFragmentManager.findFragmentByTag("bottom_sheet") as? ListenBottomSheetDialogFragment }
        val panel = waitFor { sheet.dialog?.window?.decorView }
        // A track item ignores taps while its payload animation runs, and the pager shows the
        // selection only after its list diff, which runs off the main thread.
        waitFor { clickableWithText(panel, "Wind") }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        return panel
    }

    private fun mixTrack(listen: ListenViewModel, id: String) =
        listen.getCustomInfoState().value!!.customInfo!!.trackInfo.infoInPosition.firstOrNull { it?.trackId == id }

    @Test
    fun theCustomiseButtonOpensThePanelWhereATappedTrackJoinsTheMixAndItsBarSetsItsVolume() {
        val (activity, listen) = startOnSummerSeaside()
        val panel = openCustomisePanel(activity)

        tap(clickableWithText(panel, "Wind")!!)
        waitUntil { mixTrack(listen, "wind") != null && mixOutputs.isNotEmpty() }
        val defaultVolume = mixTrack(listen, "wind")!!.volume

        // Once the wind track is downloaded its bar slides: drawn upwards, the volume rises.
        val bar = waitFor {
            val volumes = panel.findViewById<ViewGroup>(R.id.recycler_view_volume)
            (0 until volumes.childCount).map { volumes.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text_view_name)?.text == "Wind" }
                ?.findViewById<TrackVolumeProgressBar>(R.id.volume_progress_bar)?.takeIf { it.hasOnClickListeners() }
        }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        val (x, y) = centreOf(bar)
        drag(bar, x to y + bar.height * 0.4f, x to y - bar.height * 0.4f)
        waitUntil { mixTrack(listen, "wind")!!.volume > defaultVolume }
    }

    @Test
    fun aTrackTappedAgainLeavesTheMixAndResetGivesTheScenesOwnMixBack() {
        val (activity, listen) = startOnSummerSeaside()
        val panel = openCustomisePanel(activity)

        tap(clickableWithText(panel, "Beach")!!)
        tap(clickableWithText(panel, "Walk in the grove")!!)
        waitUntil { mixTrack(listen, "beach") != null && mixTrack(listen, "walk_grove") != null }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        tap(clickableWithText(panel, "Beach")!!)
        waitUntil { mixTrack(listen, "beach") == null }

        // The mix is no longer the scene's own, so it can be reset.
        val reset = panel.findViewById<TextView>(R.id.button_reset)
        waitUntil { reset.isEnabled }
        tap(reset)
        waitUntil { mixTrack(listen, "walk_grove") == null }
        assertTrue(listen.getCustomInfoState().value!!.customInfo!!.trackInfo.isDefault)
    }

    @Test
    fun aSecondFingerLeftOnTheTrackListWhenTheFirstLiftsMovesWithoutACrash() {
        val (activity, _) = startOnSummerSeaside()
        val panel = openCustomisePanel(activity)
        val list = generateSequence(clickableWithText(panel, "Wind")) { it.parent as? View }.first { it is ViewPager2ItemRecyclerView }
        val (x, y) = list.width / 2f to list.height / 2f
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, vararg fingers: Pair<Int, Float>) {
            val properties = fingers.map { MotionEvent.PointerProperties().apply { id = it.first; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = fingers.map { MotionEvent.PointerCoords().apply { this.x = it.second; this.y = y; pressure = 1f; size = 1f } }
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.size, properties.toTypedArray(),
                coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, 0 to x)
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0 to x, 1 to x + 20f)
        send(MotionEvent.ACTION_POINTER_UP, 0 to x, 1 to x + 20f)
        send(MotionEvent.ACTION_MOVE, 1 to x + 30f)
        // The list reads the moved finger by its own id: the first finger's is gone, which threw.
        send(MotionEvent.ACTION_UP, 1 to x + 30f)
    }

    private fun clickableWithText(root: View, text: String): View? = when {
        root.hasOnClickListeners() && root.isShown && findText(root, text) != null -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { clickableWithText(root.getChildAt(it), text) }
        else -> null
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

    @Test
    fun tappingFeedbackOnTheSettingsPagePausesTheScene() {
        val (controller, listen) = playForestRain()
        val activity = controller.get()
        fun tapAndSettle(view: View) = tap(view).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        tapAndSettle(activity.findViewById(R.id.img_menu))
        tapAndSettle(activity.findViewById(R.id.button_settings))
        val settings = activity.supportFragmentManager.fragments.single { it is MainSettingsFragment }
        // The feedback row: 10 less the two rows of Dolby, which this device lacks.
        tapAndSettle(settings.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(8)!!.itemView)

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
