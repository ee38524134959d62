/*
 * Tests RelaxMediaPlayerService under Robolectric with shadow media players. Setup registers a
 * 30-second music file with ShadowMediaPlayer and collects every MediaPlayer that gets created, so
 * tests can check playback state independently of the service. bind creates the service and calls
 * onBind directly. The tests then drive playback through the binder's service or its mediaPlayer
 * and wait on the main looper, where preparation reports. The last test starts the service with
 * foreground and stop intents and checks that the notification's actions reach a receiver guarded
 * by a permission.
 */
package com.coloros.mediaplayer.service

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.MediaPlayerModule
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.relax.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RelaxMediaPlayerServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val music = Uri.parse("file:///data/relax/music.mp3")
    /**
     * Filled by the player create listener, which may run away from the test thread, so every
     * access is synchronized.
     */
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun setUp() {
        MediaPlayerModule.INSTANCE.init(app)
        // Duration of 30000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, music), ShadowMediaPlayer.MediaInfo(30000, 0))
        // Records every player created, including the ones the service creates for itself.
        ShadowMediaPlayer.setCreateListener { player, _ -> synchronized(players) { players.add(player) } }
    }

    private fun bind(): Pair<ServiceController<RelaxMediaPlayerService>, RelaxMediaPlayerService.MediaPlayerServiceBinder> {
        val controller = Robolectric.buildService(RelaxMediaPlayerService::class.java).create()
        // onBind is called directly, with no ServiceConnection involved.
        val binder = controller.get().onBind(Intent(app, RelaxMediaPlayerService::class.java))
        return controller to binder as RelaxMediaPlayerService.MediaPlayerServiceBinder
    }

    /** Preparation runs on a background dispatcher and reports on the main looper. */
    private fun waitUntil(condition: () -> Boolean) {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds in all, before
        // failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    private fun anyPlaying() = synchronized(players) { players.any { it.isPlaying } }

    @Test
    fun playThroughBinderLoopsTheMusic() {
        val (_, binder) = bind()
        binder.service.play(PlayerConfig(music, null))
        waitUntil { anyPlaying() }
        // single fails unless exactly one player is playing, and that player must be looping.
        assertTrue(synchronized(players) { players.single { it.isPlaying }.isLooping })

        // Muting must stop every player, which is checked through the recorded players rather than
        // through the service.
        binder.service.setMuted()
        waitUntil { !anyPlaying() }
    }

    @Test
    fun mediaPlayerPausesAndResumesOnlyForTheTagThatPlayed() {
        val (controller, binder) = bind()
        val player = binder.mediaPlayer
        player.play(MediaFormat2.MP3, PlayerConfig(music, null), null, "Listen", 0.6f)
        waitUntil { player.isPlaying(MediaFormat2.MP3) }

        player.pause(MediaFormat2.MP3, "Other")
        // A full second of looper time lets any delayed pause run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(player.isPlaying(MediaFormat2.MP3))

        player.pause(MediaFormat2.MP3, "Listen")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(player.isPlaying(MediaFormat2.MP3))

        // No idling is needed here, because the player is playing as soon as resume returns.
        player.resume(MediaFormat2.MP3, true)
        assertTrue(player.isPlaying(MediaFormat2.MP3))

        // Destroying the service must stop every recorded player.
        controller.destroy()
        waitUntil { !anyPlaying() }
    }

    @Test
    fun foregroundNotificationActionsReachTheListenReceiver() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist under this id, and the shown notification must keep it.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, app.getString(R.string.notification_listen_control), NotificationManager.IMPORTANCE_MIN)
        )
        val notification = Notification.Builder(app, CHANNEL_ID)
            .setSmallIcon(R.drawable.notify_btn_pause)
            .addAction(action(0, R.drawable.notify_btn_play, "com.coloros.relax.notification.play"))
            .addAction(action(1, R.drawable.notify_btn_pause, "com.coloros.relax.notification.pause"))
            .build()
        val controller = Robolectric.buildService(RelaxMediaPlayerService::class.java).create()
        val service = shadowOf(controller.get())

        // Without a notification id nothing goes foreground.
        controller.withIntent(RelaxMediaPlayerService.createForegroundIntent(app, notification, 0)).startCommand(0, 1)
        assertNull(service.lastForegroundNotification)

        // The startId rises 1, 2, 3 across the three commands.
        controller.withIntent(RelaxMediaPlayerService.createForegroundIntent(app, notification, 46)).startCommand(0, 2)
        assertEquals(46, service.lastForegroundNotificationId)
        val shown = service.lastForegroundNotification
        assertEquals(CHANNEL_ID, shown.channelId)

        // The Listen screen registers for the actions with the listen control permission.
        val received = ArrayList<String?>()
        // The listen control permission is passed as the permission a sender must hold. The
        // receiver records each notify_type extra in the order it arrives.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                received.add(intent?.getStringExtra("notify_type"))
            }
        }, IntentFilter(LISTEN_ACTION), app.getString(R.string.listen_control_permission), null)
        // Pause is sent before play, and the receiver must see them in that order.
        shown.actions[1].actionIntent.send()
        shown.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("com.coloros.relax.notification.pause", "com.coloros.relax.notification.play"), received)

        controller.withIntent(RelaxMediaPlayerService.createStopIntent(app)).startCommand(0, 3)
        // The stop intent must both take the service out of the foreground and make the service
        // stop itself.
        assertTrue(service.isForegroundStopped)
        assertTrue(service.isStoppedBySelf)
    }

    private fun action(requestCode: Int, icon: Int, type: String): Notification.Action {
        // Explicit to this package, and only the notify_type extra tells the two actions apart.
        val intent = Intent(LISTEN_ACTION).putExtra("notify_type", type).setPackage(app.packageName)
        // Distinct request codes keep the two PendingIntents separate. The intents differ only in
        // extras, which PendingIntent matching ignores, so a shared code with FLAG_UPDATE_CURRENT
        // would give both actions the last extra.
        val pending = PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return Notification.Action.Builder(Icon.createWithResource(app, icon), type, pending).build()
    }

    private companion object {
        const val CHANNEL_ID = "com.coloros.relax.foreground_notification_channel_id"
        const val LISTEN_ACTION = "com.coloros.relax.ui.listen.LISTEN_ACTION"
    }
}
