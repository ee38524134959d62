/*
 * Opens SpaceScenesModelDetailActivity on a scene built from files on disk and checks its music,
 * surfaces, camera slide and a model's close-up page. setUp copies the bundled model assets under
 * filesDir/space and writes one-character files into each resource folder. It then builds a scene
 * with three positions, hands it to PreloadManager, and registers the real media service so the
 * tests can query its binder. Each screen started goes into screens so tearDown can close it.
 * runUntil and touch move the main looper in 16 ms frames while background threads work, and
 * playing matches the shadow players by data source and state.
 */
package com.coloros.relax.ui.explore

import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.spacevoice.bean.PositionResource
import com.coloros.spacevoice.bean.ScenesResource
import com.coloros.spacevoice.bean.SpacePosition
import com.coloros.spacevoice.bean.SpacePositionWithResource
import com.coloros.spacevoice.bean.SpaceScenes
import com.coloros.spacevoice.bean.SpaceScenesWithResource
import com.coloros.spacevoice.customview.ScenesFgLayout
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import preload.PreloadManager
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpaceScenesModelDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept to ask the service's player whether MP3 is playing.
     */
    private lateinit var binder: RelaxMediaPlayerService.MediaPlayerServiceBinder
    private lateinit var scene: SpaceScenesWithResource
    /**
     * Every MediaPlayer created, in creation order, is filled by the create listener and searched
     * by playing.
     */
    private val players = ArrayList<MediaPlayer>()
    private val screens = ArrayList<ActivityController<SpaceScenesModelDetailActivity>>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        // A 16 ms frame delay matches the 16 ms idle steps, so each step runs about one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Every data source gets a 30,000 ms duration with no preparation delay, so the
        // placeholder files need no info of their own.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val root = File(app.filesDir, "space")
        copyAssets("space_scenes/model", File(root, "model"))
        // Creates the folder and each named file holding "x", and returns the folder's path for
        // the resource records.
        fun dir(name: String, vararg files: String) = File(root, name).apply {
            mkdirs()
            files.forEach { File(this, it).writeText("x") }
        }.path
        // Each position gets a music folder with two prompt files, a 3D track, a normal track and
        // an empty images folder. The name doubles as id, title and the tag later looked up in the
        // foreground layout.
        val positions = listOf("Stone", "Relic", "Plant").map { name ->
            SpacePositionWithResource(
                SpacePosition(name, "s1", 0, 0, name, name, "About $name", null),
                listOf(
                    PositionResource(name, PositionResource.Type.MUSIC, "u", "m", dir("$name/music", "prompt.ogg", "prompt_revert.ogg")),
                    PositionResource(name, PositionResource.Type.THREE_MODEL_TRACK, "u", "m", dir("$name/3d", "${name}_a.ogg")),
                    PositionResource(name, PositionResource.Type.NORMAL_TRACK, "u", "m", dir("$name/normal", "$name.mp3")),
                    PositionResource(name, PositionResource.Type.IMAGES, "u", "m", dir("$name/images"))
                )
            )
        }
        // The model resource points at the copied assets; the music and track resources point at
        // placeholder folders.
        scene = SpaceScenesWithResource(
            SpaceScenes("s1", "1", "Space", "A walk in space", null, 1, null),
            listOf(
                ScenesResource("s1", ScenesResource.Type.MODEL, "u", "m", File(root, "model").path),
                ScenesResource("s1", ScenesResource.Type.MUSIC, "u", "m", dir("music", "click_stone_music.mp3", "planet_enter_music.mp3")),
                ScenesResource("s1", ScenesResource.Type.THREE_MODEL_TRACK, "u", "m", dir("3d", "a.ogg", "b.ogg")),
                ScenesResource("s1", ScenesResource.Type.NORMAL_TRACK, "u", "m", dir("normal", "scene.mp3"))
            ),
            positions
        )
        // The scene is handed in before any screen starts; the second-launch test hands it in
        // again before reopening.
        PreloadManager.setScenesWithResource(scene)
        // The app's own media service answers the screen's bind.
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        // The binder is cast to the service's own binder class so its mediaPlayer can be queried.
        binder = service.onBind(Intent(app, RelaxMediaPlayerService::class.java)) as RelaxMediaPlayerService.MediaPlayerServiceBinder
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RelaxMediaPlayerService::class.java),
            binder
        )
    }

    /**
     * Closes the screens as the system does: left open, they would go on observing PreloadManager's
     * LiveData (and rendering) in later tests.
     */
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
    }

    /**
     * The controller is registered before setup, so tearDown closes it.
     */
    private fun start(): SpaceScenesModelDetailActivity =
        Robolectric.buildActivity(SpaceScenesModelDetailActivity::class.java).also { screens.add(it) }.setup().get()

    /**
     * Assets have no directory flag: a path with no children is copied as a file; otherwise each
     * child is copied into the matching folder under to, recursively.
     */
    private fun copyAssets(path: String, to: File) {
        val children = app.assets.list(path).orEmpty()
        if (children.isEmpty()) {
            to.parentFile?.mkdirs()
            app.assets.open(path).use { input -> to.outputStream().use { input.copyTo(it) } }
            return
        }
        for (child in children) copyAssets("$path/$child", File(to, child))
    }

    /** Runs the main looper while the screen's background work (IO, Default) goes on. */
    private fun runUntil(maxSeconds: Double, what: String, done: () -> Boolean) {
        // Seconds become a wall-clock deadline, e.g. 20.0 gives 20,000 ms from now.
        val end = System.currentTimeMillis() + (maxSeconds * 1000).toLong()
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // Each round advances the looper by one 16 ms frame and sleeps 2 ms so IO and Default
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
    }

    @Test
    fun sceneLoadsWithPlanetMusic() {
        val activity = start()
        val container = activity.findViewById<FrameLayout>(R.id.texture_model)
        // The planet music (the scene's normal track) plays through the service once the start
        // scene is in and the sound is prepared.
        runUntil(20.0, "planet music") { binder.mediaPlayer.isPlaying(MediaFormat2.MP3) }
        // After the preview the start scene's surface is shown.
        runUntil(20.0, "start scene surface") { container.childCount == 1 }
        // The single child must be a SurfaceView.
        assertTrue(container.getChildAt(0) is SurfaceView)
    }

    @Test
    fun secondLaunchInTheSameProcessLoadsItsSceneAgain() {
        val first = start()
        val firstContainer = first.findViewById<FrameLayout>(R.id.texture_model)
        runUntil(20.0, "start scene surface") { firstContainer.childCount == 1 }
        first.finish()
        // The finished screen is removed from screens and closed here, so tearDown does not close
        // it twice.
        screens.removeAt(0).pause().stop().destroy()
        // The host hands in the scene again and opens the screen again.
        PreloadManager.setScenesWithResource(scene)
        val activity = start()
        val container = activity.findViewById<FrameLayout>(R.id.texture_model)
        runUntil(20.0, "start scene surface") { container.childCount == 1 }
        assertFalse(activity.isFinishing)
    }

    /**
     * Down and up events share one timestamp; x and y are in the view's coordinates. One frame of
     * looper time follows each event so gesture handlers and redraws run.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    private fun slide(surface: View) {
        // Ten moves of 15 px carry the touch from x 100 to 250 at a fixed y of 200, 150 px to the
        // right in all.
        touch(surface, MotionEvent.ACTION_DOWN, 100f, 200f)
        for (i in 1..10) touch(surface, MotionEvent.ACTION_MOVE, 100f + i * 15f, 200f)
        touch(surface, MotionEvent.ACTION_UP, 250f, 200f)
    }

    /** Leaves the start scene by its tag text and waits for the relax scene's fade-in. */
    private fun enterRelaxScene(activity: SpaceScenesModelDetailActivity): View {
        val container = activity.findViewById<FrameLayout>(R.id.texture_model)
        runUntil(20.0, "start scene surface") { container.childCount == 1 }
        val startSurface = container.getChildAt(0)
        // Tapping the planet's tag text leaves the start scene for the relax scene.
        val tagText = activity.findViewById<View>(R.id.tv_tag_view)
        runUntil(20.0, "tag text") { tagText.isShown }
        tagText.performClick()
        // The identity check tells the new surface from the old one, since the child count is 1 in
        // both scenes.
        runUntil(30.0, "relax scene") { container.childCount == 1 && container.getChildAt(0) !== startSurface }
        runUntil(30.0, "fade-in over") { activity.findViewById<View>(R.id.latitude_tag_view).visibility == View.VISIBLE }
        return container.getChildAt(0)
    }

    @Test
    fun slideTurnsCameraInRelaxScene() {
        val activity = start()
        val surface = enterRelaxScene(activity)
        // A slide across the surface turns the camera, which the degree text follows.
        val degree = activity.findViewById<TextView>(R.id.tv_degree)
        // The degree text is read before the slide so any change afterwards shows the camera
        // turned.
        val before = degree.text.toString()
        slide(surface)
        runUntil(5.0, "camera turn") { degree.text.toString() != before }
    }

    @Test
    fun tappingAModelOpensItsCloseUpAndBackReturnsToTheScene() {
        val activity = start()
        val surface = enterRelaxScene(activity)
        // Turn the camera until the screen labels the stone: its tag is centred on the stone's
        // place on the surface.
        val fg = activity.findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
        // Tags follow the models once the intro has ended, with the degree text faded in.
        val degree = activity.findViewById<View>(R.id.tv_degree)
        // Exact float equality is required: the wait ends only when alpha has reached 0.9f itself.
        runUntil(10.0, "degree text faded in") { degree.alpha == 0.9f }
        var rounds = 0
        // There are up to 30 slides, each followed by 300 ms of looper time, until the stone's tag
        // is shown.
        while (fg.findViewWithTag<View>("Stone")?.isShown != true) {
            if (++rounds > 30) throw AssertionError("the stone never came into view")
            slide(surface)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        val tag = fg.findViewWithTag<View>("Stone").layoutParams as ViewGroup.MarginLayoutParams
        // The tap point is the tag's centre: its start and top margins plus half its dimension
        // size in px. For example, marginStart 200 and width 80 give x 240.
        val x = tag.marginStart + activity.resources.getDimensionPixelOffset(R.dimen.scenes_stone_tag_width) / 2f
        val y = tag.topMargin + activity.resources.getDimensionPixelOffset(R.dimen.scenes_stone_tag_height) / 2f
        // A tap there picks the stone through the surface's gesture: the camera approaches it, the
        // stone merges with its prompt sound, and its close-up page opens.
        touch(surface, MotionEvent.ACTION_DOWN, x, y)
        // A down and an up at the same point with no move between them act as a tap.
        touch(surface, MotionEvent.ACTION_UP, x, y)
        val page = activity.findViewById<View>(R.id.model_content_page)
        runUntil(10.0, "close-up") { page.visibility == View.VISIBLE }
        // Opening the close-up starts the stone's prompt.ogg.
        assertTrue(playing("Stone/music/prompt.ogg"))
        // Back closes the page; the stone disperses with its other prompt sound.
        activity.onBackPressed()
        runUntil(10.0, "back in the scene") { page.visibility == View.GONE && playing("Stone/music/prompt_revert.ogg") }
    }

    /**
     * A player counts as playing the file when its data source is that path under filesDir/space
     * and its shadow state is STARTED.
     */
    private fun playing(path: String) = players.any {
        shadowOf(it).dataSource == DataSource.toDataSource(File(app.filesDir, "space/$path").path) &&
            shadowOf(it).state == ShadowMediaPlayer.State.STARTED
    }
}
