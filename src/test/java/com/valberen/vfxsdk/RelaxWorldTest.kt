/*
 * Runs RelaxWorld under Robolectric, with a paused choreographer stepped by advancing the main
 * looper's clock, and model files copied out of the test assets. Callbacks from the world and the
 * relax scene are recorded as strings in events or stored in fields. The tests poll these while
 * time advances. Each test first walks from the start scene into the relax scene. It then checks
 * the camera's resting position, a slide that turns the camera, or a tap that approaches a model,
 * opens a close-up and returns.
 */
package com.valberen.vfxsdk

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.assets.ASSETS_SEEK_TYPE
import com.valberen.vfxsdk.o3d.baseframe.world.standard.scene.ModelViewerScene
import com.valberen.vfxsdk.start.StartScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Drives RelaxWorld the way SpaceScenesModelDetailActivity does, on the placeholder scene files
 * shipped in assets and the renderer stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RelaxWorldTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private lateinit var world: RelaxWorld
    /**
     * Callback names in arrival order, many as kind:modelName, so tests check presence with in and
     * ordering with indexOf.
     */
    private val events = ArrayList<String>()
    private var startScene: StartScene? = null
    private var relaxScene: RelaxScene? = null
    /**
     * The last yAngle reported through onCameraAngleChange, compared after a slide with the
     * camera's own angle.
     */
    private var angle = 0f

    @Before
    fun setUp() {
        // While paused, frame callbacks are posted 16 ms apart and run only as run() moves the
        // looper clock, so the seconds passed to run set how many frames happen.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        // The builder pairs LOCAL_FILE seeking with this directory, trailing separator added, as
        // assetsParentPath, and names every model relative to it.
        val dir = File(activity.filesDir, "model")
        copyAssets("space_scenes/model", dir)
        world = RelaxWorld(activity)
        world.setListener(WorldListener())
        world.init()
            .ibl("ibl/relax2_ibl.ibl")
            .skybox("ibl/relax2_skybox.skybox")
            .terrain("relax/dixing.glb")
            .stone("relax/xuanfuyiji.glb")
            .plant("relax/zhiwuyiji.glb")
            .relic("relax/shenyuanyiji.glb")
            .stonePiece("relax/xuanfusuishi.glb")
            .plantPiece("relax/zhiwusuishi.glb")
            .relicPiece("relax/shenyuansuishi.glb")
            .aurora("relax/jiguang.glb")
            .planet("relax/Jakku.glb")
            .clouds("relax/Clouds.glb")
            .planetHalo("relax/pian.glb")
            .seekType(ASSETS_SEEK_TYPE.LOCAL_FILE)
            .assetsParentPath(dir.path + File.separator)
            .skipStartScene(false)
            .mediumResolution(0.5f)
            .start()
    }

    /**
     * Recurses over the asset tree. A path whose listing is empty is copied as a file after its
     * parent directories are made, and otherwise each child is copied to the matching path under
     * to.
     */
    private fun copyAssets(path: String, to: File) {
        val children = activity.assets.list(path).orEmpty()
        if (children.isEmpty()) {
            to.parentFile?.mkdirs()
            activity.assets.open(path).use { input -> to.outputStream().use { input.copyTo(it) } }
            return
        }
        for (child in children) copyAssets("$path/$child", File(to, child))
    }

    /**
     * Runs every main-looper task due within the given time. For example, 0.05 s becomes 50 ms,
     * about three 16 ms frames.
     */
    private fun run(seconds: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))
    }

    /**
     * Steps 50 ms at a time until done holds or about maxSeconds of steps have passed. The final
     * assertion prints events, so a timeout shows how far loading got.
     */
    private fun runUntil(maxSeconds: Double, done: () -> Boolean) {
        var t = 0.0
        while (!done() && t < maxSeconds) {
            run(0.05)
            t += 0.05
        }
        assertTrue("timed out; events: $events", done())
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

    /** Enters the relax scene as the screen does: start scene, then its exit, then fade-in. */
    private fun enterRelaxScene(): SurfaceView {
        runUntil(10.0) { startScene != null }
        // The start scene gets 2.5 s of frames before startExit is called by hand.
        run(2.5)
        startScene!!.startExit()
        runUntil(10.0) { relaxScene != null }
        // The target is sized to 1080 x 2340, made non-opaque and its view attached to the
        // container, and only then is fadeInOver awaited.
        val target = relaxScene!!.surfaceViewRenderTarget
        target.setSize(1080f, 2340f)
        target.setOpaque(false)
        val view = target.getCreateView(activity)
        container.addView(view)
        runUntil(5.0) { "fadeInOver" in events }
        return view
    }

    @Test
    fun sceneLoadsThroughStartSceneIntoRelaxScene() {
        enterRelaxScene()
        val scene = relaxScene!!
        assertTrue(events.indexOf("exitStart") < events.indexOf("enterRelax"))
        assertTrue(scene.getStone().hasNode && scene.getPlant().hasNode && scene.getRelic().hasNode)
        assertEquals(-30.9f, scene.getCameraHorizontalPos(), 0.01f)
        assertEquals(41.9f, scene.getCameraVerticalPos(), 0.01f)
        // The default view faces the planet area, which the culling reports as entering the view.
        assertTrue("enter:AreaPlanet" in events)
    }

    @Test
    fun slideTurnsTheCamera() {
        val view = enterRelaxScene()
        val before = relaxScene!!.getCameraAngleY()
        // A leftward drag from x=500 in twelve 30 px steps, 20 ms apart, ends at 500 - 360 = 140,
        // where the up event is sent.
        touch(view, MotionEvent.ACTION_DOWN, 500f, 400f)
        for (i in 1..12) {
            touch(view, MotionEvent.ACTION_MOVE, 500f - 30f * i, 400f)
            run(0.02)
        }
        touch(view, MotionEvent.ACTION_UP, 140f, 400f)
        // The extra 0.1 s after slideOver lets the last angle callback arrive, and the angle must
        // then differ from the start by over 5 and match the reported one within 0.01.
        runUntil(5.0) { "slideOver" in events }
        run(0.1)
        val turned = Math.abs(relaxScene!!.getCameraAngleY() - before)
        assertTrue("camera turned by $turned", turned > 5f)
        assertEquals(relaxScene!!.getCameraAngleY(), angle, 0.01f)
    }

    @Test
    fun tappingAModelOpensItsCloseUpAndBackReturnsToTheScene() {
        val view = enterRelaxScene()
        val scene = relaxScene!!
        // Turn the camera toward the stone, then tap the middle of the view.
        val cameraPos = Vector3()
        scene.camera.transform.root.getPosition(cameraPos)
        val look = Quaternion()
        Quaternion.fromLookRotation(look, cameraPos.minus(scene.getStone().getCenter()), Vector3.up)
        scene.camera.transform.root.setRotation(look)
        run(0.1)
        // A down and an up at the view's centre with no move between make the tap, and
        // approach:Stone must follow within 1 s.
        touch(view, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f)
        touch(view, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f)
        runUntil(1.0) { "approach:Stone" in events }
        // The merge is where the screen plays the stone's prompt sound.
        assertTrue("merge:Stone" in events)
        runUntil(5.0) { "animationOver:Stone" in events }
        assertTrue(Vector3.distance(cameraPos, scene.camera.transform.let { t ->
            Vector3().also { t.root.getPosition(it) }
        }) > 5f)

        // The close-up, built as the screen's showSelectedModel builds it.
        val viewer: ModelViewerScene = world.createModelViewerScene()
        viewer.loadIBL("ibl/relax2_ibl.ibl")
        viewer.model.loader.loadGLB("relax/xuanfuyiji.glb")
        viewer.model.setModelScale(1.5f)
        val target = viewer.textureViewRenderTarget
        target.setOpaque(false)
        viewer.setBackgroundColor(1f, 1f, 1f, 0f)
        assertNotNull(target.getCreateView(activity))
        scene.enableScene(false)
        runUntil(2.0) { viewer.model.hasNode }

        // Back, as the screen's details close and dismissModelView do it.
        scene.enableScene(true)
        // Re-enabling the scene, destroying the viewer and recovering the camera are expected to
        // bring the stone's disperse callbacks. The following 2 s let the camera return to its
        // resting position.
        world.destroyObject(viewer)
        scene.recoverCamera()
        runUntil(6.0) { "disperseFinish:Stone" in events }
        assertTrue("disperse:Stone" in events)
        run(2.0)
        assertEquals(-30.9f, scene.getCameraHorizontalPos(), 0.01f)
        assertEquals(41.9f, scene.getCameraVerticalPos(), 0.01f)
        // The scene takes model requests again.
        scene.approachModel("Plant")
        run(0.1)
        assertTrue("approach:Plant" in events)
    }

    /**
     * World callbacks. Entering the relax scene is where the scene listener is attached, so no
     * scene event before that point is recorded.
     */
    private inner class WorldListener : RelaxWorld.IRelaxWorldListener {
        override fun onStartLoad() {}
        override fun onLoadProgressChange(progress: Float) {
            // Each progress update adds the same string, so events can hold many progress entries.
            events.add("progress")
        }
        override fun onEnterStartScene(scene: StartScene) {
            startScene = scene
            events.add("enterStart")
        }
        override fun onExitStartScene(scene: StartScene) {
            events.add("exitStart")
        }
        override fun onEnterRelaxScene(scene: RelaxScene) {
            relaxScene = scene
            scene.setListener(SceneListener())
            events.add("enterRelax")
        }
    }

    /**
     * Scene callbacks become event strings suffixed with the model or area name. The angle
     * callback updates angle instead, and the position and in-view callbacks are ignored.
     */
    private inner class SceneListener : RelaxScene.IRelaxSceneListener {
        override fun onCameraAngleChange(yAngle: Float) {
            angle = yAngle
        }
        override fun onCameraPositionChange(x: Float, z: Float) {}
        override fun onAnimationOver(model: RelaxStrangeModel) { events.add("animationOver:${model.name}") }
        override fun onModelMerge(model: RelaxStrangeModel) { events.add("merge:${model.name}") }
        override fun onModelDisperse(model: RelaxStrangeModel) { events.add("disperse:${model.name}") }
        override fun onModelDisperseFinish(model: RelaxStrangeModel) { events.add("disperseFinish:${model.name}") }
        override fun onModelEnterView(model: RelaxModel) { events.add("enter:${model.name}") }
        override fun onModelExitView(model: RelaxModel) { events.add("exit:${model.name}") }
        override fun onModelInView(model: RelaxModel, x: Float, y: Float, ratio: Float) {}
        override fun onStartApproachModel(model: RelaxStrangeModel) { events.add("approach:${model.name}") }
        override fun onStopApproachModel(model: RelaxStrangeModel) { events.add("stopApproach:${model.name}") }
        override fun onFadeInOver() { events.add("fadeInOver") }
        override fun onCameraSlideMoveOver() { events.add("slideOver") }
        override fun onClickArea(area: RelaxArea) { events.add("area:${area.name}") }
    }
}
