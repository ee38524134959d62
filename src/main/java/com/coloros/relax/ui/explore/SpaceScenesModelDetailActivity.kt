/*
 * Shows a 3D sound-scene screen. onCreate checks that PreloadManager holds scene data, binds the
 * media service and builds a RelaxWorld from local glb files, while prompt players, click sounds
 * and haptic files load in the background. RelaxWorldListener attaches the render surface and
 * installs RelaxSceneListener, which turns camera, click, merge and disperse events into UI
 * updates, prompt sounds and audio reselection. Audio reselection runs in IO coroutines through
 * PreloadManager, whose LiveData observers start playback. Flags such as modelClicked,
 * positionValid, oldVersion and released decide what clicks and back presses do, and onDestroy
 * tears everything down.
 */
package com.coloros.relax.ui.explore

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanratro.haptic.AACHapticUtils
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.MediaPlayerController
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.LocaleUtils
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.spacevoice.bean.PositionResource
import com.coloros.spacevoice.bean.ScenesResource
import com.coloros.spacevoice.bean.SpaceScenesWithResource
import com.coloros.spacevoice.customview.ModelContentPage
import com.coloros.spacevoice.customview.ScenesFgLayout
import com.coloros.spacevoice.customview.ScenesPreviewLayout
import com.valberen.vfxsdk.RelaxArea
import com.valberen.vfxsdk.RelaxModel
import com.valberen.vfxsdk.RelaxScene
import com.valberen.vfxsdk.RelaxStrangeModel
import com.valberen.vfxsdk.RelaxWorld
import com.valberen.vfxsdk.o3d.baseframe.world.assets.ASSETS_SEEK_TYPE
import com.valberen.vfxsdk.o3d.baseframe.world.display.SurfaceViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.scene.ModelViewerScene
import com.valberen.vfxsdk.start.StartScene
import prompt.PromptAudioResource
import focus.AudioFocusHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.FgLayoutListener
import listener.ModelContentListener
import listener.PreviewListener
import helper.AudioFileHelper
import helper.PerformanceConfig
import preload.PreloadManager
import preload.PreloadState
import media.MediaController
import utils.AnalyticsHelper
import utils.DeviceUtils
import utils.Logger
import utils.ScreenUtils
import utils.ThemeHelper
import utils.WindowUtils
import settings.RelaxSettings
import java.io.File
import kotlin.math.abs

/**
 * 太空声景：展示空间声景界面
 *
 * 该界面包括以下功能：
 * 1、通过 SDK 渲染空间声景界面
 * 2、播放音频
 * 3、处理音频焦点
 * 4、展示立体模型(glb)及其文案、音频、图片信息。
 */
class SpaceScenesModelDetailActivity : AppCompatActivity() {

    /**
     * TAG is also the owner key passed to every audioPlayer play, pause and stop call, so those
     * calls act on this screen's MP3 stream.
     */
    companion object {
        private const val TAG = "SpaceScenesModelDetailActivity"
    }

    /**
     * Assigned only in onEnterStartScene. onPreviewFinished checks isInitialized before using it.
     */
    private lateinit var startScene: StartScene
    /**
     * Assigned only in onEnterRelaxScene. showSelectedModel, dismissModelView and the title and
     * details handlers call it, so they rely on the world having entered the relax scene first.
     */
    private lateinit var relaxScene: RelaxScene
    /**
     * Surface target of relaxScene, sized to viewWidth and viewHeight. onModelInView reads its
     * view to turn the SDK's normalized model positions into pixels.
     */
    private lateinit var relaxTarget: SurfaceViewRenderTarget
    /**
     * Non-null while a glb close-up is on the model page. A null value means the selected area had
     * no model path, and dismissModelView branches on this.
     */
    private var modelViewerScene: ModelViewerScene? = null

    /**
     * Both service fields are set in onServiceConnected and cleared on disconnect and on release.
     * Every call on them uses a safe call, so audio commands issued before binding completes are
     * skipped silently.
     */
    private var mediaController: MediaController? = null
    private var audioPlayer: MediaPlayerController? = null
    /**
     * Set by onStop when background play is off. onResume consumes it to request focus again and
     * resume.
     */
    private var pausedOnStop = false
    /**
     * Set only when a focus loss paused a playing MP3, and cleared after a successful focus
     * resume.
     */
    private var pausedByFocus = false
    private var audioFocusHelper: AudioFocusHelper? = null
    /**
     * Becomes true once relaxWorld has been destroyed. After that, showSelectedModel returns
     * without creating scenes.
     */
    private var released: Boolean = false
    /**
     * Name of the model or area last approached or clicked. It is the key into positionIndexMap
     * and resourcePathMap, and it selects the prompt volume.
     */
    private var currentName: String? = null
    /**
     * Holds 180 plus the SDK-reported angle, and is updated only when it moves by at least 0.5.
     * The angle index and the latitude jitter are derived from it.
     */
    private var cameraAngle = 0f
    /**
     * Set in setupListeners. releaseResources reports a duration only when this is nonzero, so an
     * activity that finishes early in onCreate reports none.
     */
    private var startTime: Long = 0
    private var lastClickTime: Long = 0
    // 声音播放池
    private var soundPool: SoundPool? = null
    // 点击石头的音效id
    private var clickSoundId: Int? = null
    // 点击石头音效的播放流id
    private var clickStreamId = 0
    // 行星进入时的音乐id
    private var planetEnterSoundId: Int? = null
    // 行星进入音乐的播放流id
    private var planetEnterStreamId = 0
    // 标记是否点击了3D模型
    private var modelClicked = false
    /**
     * Raised by the foreground layout callback and cleared by the exit click. onModelInView
     * updates stone tags only while it is true.
     */
    private var interactionEnabled = false
    /**
     * True when the planet glb is missing under the model resource directory. The start scene is
     * then skipped, new click areas are ignored and the relax scene raises the stage signal
     * itself.
     */
    private var oldVersion: Boolean = false
    /**
     * showSelectedModel sets this when currentName has no position index. The next back press only
     * hides the foreground layers, and dismissModelView consumes the flag.
     */
    private var positionValid: Boolean = false

    // 展示空间声景页面的图片、文案、三维模型信息
    private lateinit var scenesWithResource: SpaceScenesWithResource

    // 记录当前相机角度对应的角度索引
    private var currentAngleIndex: Int? = -1
    // 渲染区域的宽度和高度
    private var viewWidth: Float = 0f
    /**
     * Both dimensions come from ScreenUtils in initRelaxWorld and are applied to both surface
     * render targets.
     */
    private var viewHeight: Float = 0f

    // 记录 3D 模型名称和位置索引的对应关系
    private val positionIndexMap = HashMap<String, Int>()

    // 记录每个 3D 模型对应的音频信息
    private val audioResourceMap = HashMap<String, PromptAudioResource>()

    // 记录每个 3D 模型对应的资源路径
    private val resourcePathMap = HashMap<String, String>()
    private lateinit var relaxWorld: RelaxWorld
    /**
     * Starts as an empty set so onBackPressed can query isRunning before any exit has played.
     * playExitAnimation replaces it with the running set.
     */
    private var exitAnimator = AnimatorSet()

    // 记录每个 3D 模型对应的 MediaPlayer 对象映射 < 资源路径, MediaPlayer对象>
    private val mediaPlayers = HashMap<String?, MediaPlayer>()

    // 标记资源路径对应的 MediaPlayer 是否准备好
    private val preparedMap = HashMap<String?, Boolean>()

    /**
     * Bound in onCreate and unbound in releaseResources. The fields below are filled
     * asynchronously once binding succeeds.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.i(TAG, "onServiceConnected")
            // The binder is assumed to be RelaxMediaPlayerService's own binder class; a different
            // binder type would throw ClassCastException here.
            val serviceBinder = binder as RelaxMediaPlayerService.MediaPlayerServiceBinder
            val controller = serviceBinder.mediaController
            // The scene type is configured before the controller is published to the field, so
            // other methods never see an unconfigured controller.
            controller.setSceneType(11)
            mediaController = controller
            audioPlayer = serviceBinder.mediaPlayer
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.i(TAG, "onServiceDisconnected")
            // stopAudio runs before the fields are nulled because it reaches the service through
            // those same fields.
            stopAudio()
            mediaController = null
            audioPlayer = null
        }
    }

    /**
     * 绑定音乐服务
     */
    private fun bindMediaService() {
        val intent = Intent(this, RelaxMediaPlayerService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. The bind happens in onCreate
        // before the data check, which keeps it paired with the unbind in releaseResources even
        // when the activity finishes early.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    private fun attachTextureModel() {
        // Title clicks, the end of a camera approach and area clicks all set currentName first and
        // then ask the foreground layout to capture the render container.
        val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
        val flContainer = findViewById<FrameLayout>(R.id.texture_model)
        scenesFgLayout.captureScreenshot(flContainer)
    }

    /**
     * 展示可交互的区域模型界面
     */
    private fun showSelectedModel() {
        // After release the world is destroyed, so no close-up scene may be created from it.
        if (released) {
            return
        }
        // The value is a list index taken from positionIndexMap, not a hash.
        val hashCode = currentName?.let { positionIndexMap[it] }
        // A missing index shows no page. It only marks positionValid, which changes how the next
        // back press and dismiss behave.
        if (hashCode == null) {
            positionValid = true
            return
        }
        // Guards against an index that is past the end of positionWithResource.
        if (hashCode < scenesWithResource.positionWithResource.size) {
            val item = scenesWithResource.positionWithResource[hashCode]
            val image =
                item.resources.find { it.type == PositionResource.Type.IMAGES }
            val id = item.position.id
            val title = item.position.positionTitle
            val desc = item.position.positionDesc
            // A model path exists only for the three stone titles. Any other position falls
            // through to the static-image branch.
            val modelSourcePath = resourcePathMap[item.position.positionAttr]
            val modelView = findViewById<ModelContentPage>(R.id.model_content_page)
            modelView.visibility = View.VISIBLE
            modelView.setTitleAndDescription(title, desc)
            if (modelSourcePath != null) {
                modelView.loadImage(image?.localPath)
                // Builds a separate viewer scene for the close-up. It uses the same IBL lighting
                // file as the world, shows the model at 1.5 scale and renders on a transparent
                // texture so the page shows through behind it.
                modelViewerScene = relaxWorld.createModelViewerScene()
                modelViewerScene?.loadIBL("ibl/relax2_ibl.ibl")
                modelViewerScene?.model?.loader?.loadGLB(modelSourcePath)
                modelViewerScene?.model?.setModelScale(1.5f)
                val renderTarget = modelViewerScene?.textureViewRenderTarget
                renderTarget?.setOpaque(false)
                modelViewerScene?.setBackgroundColor(1f, 1f, 1f, 0f)
                val textureView = renderTarget?.getCreateView(this)
                modelView.attachContentView(textureView)
                // Passing false makes the coroutine post STONE, which leads to
                // playPromptAudio(false) for this position's audio.
                loadAudioResource(id, false)
            } else {
                // With no 3D model, the page shows the image alone and the controller is paused.
                // The CLICK_AREA_ENTER state makes onBackPressed treat the screen as showing
                // details.
                modelViewerScene = null
                modelView.setImageContent(image?.localPath)
                stopSoundEffects()
                PreloadManager.stateLiveData().postValue(PreloadState.CLICK_AREA_ENTER)
            }
            modelView.playEnterAnimation()
            // Main scene interaction stays off while the page is open, and onDetailsConfirm turns
            // it back on.
            relaxScene.enableScene(false)
        }
    }

    /**
     * 消除可交互的区域模型界面
     */
    private fun dismissModelView() {
        // When a close-up exists, its scene is destroyed, the main camera is restored and the back
        // image is dimmed to 0.5.
        modelViewerScene?.let {
            relaxWorld.destroyObject(it)
            relaxScene.recoverCamera()
            val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            scenesFgLayout.setImgBackDisabled(0.5f)
        }
        // Consumes the flag set by showSelectedModel for a name without an index. Only stone names
        // restore the camera here, and no audio changes.
        if (positionValid) {
            positionValid = false
            if (currentName in resourcePathMap.keys) {
                relaxScene.recoverCamera()
                val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                scenesFgLayout.setImgBackDisabled(0.5f)
            }
            return
        }
        // A flat area returns to the scene by resuming the controller and posting CLICK_AREA_EXIT.
        // After a close-up, the scene-level audio is reloaded with isExit true, which leads to
        // SCENES and playPromptAudio(true).
        if (modelViewerScene == null) {
            modelClicked = false
            resumeEffects()
            PreloadManager.stateLiveData().postValue(PreloadState.CLICK_AREA_EXIT)
        } else {
            loadAudioResource(scenesWithResource.spaceScenes.id, true)
        }
    }

    /**
     * Plays the preview eclosion and the back-image exit together. Only when both finish does it
     * clear the render container and finish with the scene transition.
     */
    private fun playExitAnimation() {
        val scenePreviewLayout = findViewById<ScenesPreviewLayout>(R.id.scenes_preview_layout)
        val previewExitAnimator = scenePreviewLayout.getEclosionAnimator()
        val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
        val exitAnim = scenesFgLayout.getImgBackAnim()
        val set = AnimatorSet()
        set.playTogether(previewExitAnimator, exitAnim)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // no op
            }

            override fun onAnimationRepeat(animator: Animator) {
                // no op
            }

            override fun onAnimationEnd(animator: Animator) {
                val vguGlWorkerContainer = findViewById<FrameLayout>(R.id.texture_model)
                // The render surface is detached before finish so that no world view remains in
                // the container while the activity closes.
                vguGlWorkerContainer.removeAllViews()
                finish()
                overridePendingTransition(R.anim.scenes_enter, R.anim.scenes_exit)
            }

            override fun onAnimationCancel(animator: Animator) {
                // no op
            }
        })
        set.start()
        // Stored so that onBackPressed can ignore presses while the exit is running.
        exitAnimator = set
    }

    private fun initAudioFocus() {
        // Focus loss routes to onAudioFocusPause and regained focus routes to onAudioFocusResume.
        audioFocusHelper = AudioFocusHelper(
            this,
            { onAudioFocusPause() },
            { onAudioFocusResume() }
        )
    }

    /**
     * Selects and preloads the scene audio on IO, begins the preload and saves the index for the
     * starting angle. It then pads the run to at least 2000 ms before raising the stage signal on
     * the main thread. Example: work taking 500 ms is followed by a 1500 ms delay.
     */
    private fun initAudioResource(h: String?) {
        lifecycleScope.launch(Dispatchers.IO) {
            // This local startTime shadows the field, so the session start used for the duration
            // report is untouched.
            val startTime = System.currentTimeMillis()
            selectResource(h)
            preloadResource(h)
            startPreload()
            // 180f equals cameraAngle when the SDK angle is 0, because onCameraAngleChange adds
            // 180.
            val angleIndex = PreloadManager.angleIndexOf(180f)
            if (currentAngleIndex != angleIndex) {
                currentAngleIndex = angleIndex
                PreloadManager.saveAngleIndex(angleIndex)
            }
            val endTime = System.currentTimeMillis()
            val delta = endTime - startTime
            // 预加载至少持续 2 秒
            if (delta < 2000) delay(2000 - delta)
            withContext(Dispatchers.Main) {
                // The stage signal is LiveData observed by onPreloadFinished. onEnterStartScene
                // and the old-version path of onEnterRelaxScene raise it too.
                PreloadManager.stageSignal().increase(1)
            }
        }
    }

    private fun preloadResource(h: String?) {
        PreloadManager.preload(h)
    }

    private fun selectResource(h: String?) {
        PreloadManager.select(h)
    }

    // 初始化创建 RelaxWorld
    private fun initRelaxWorld() {
        val id = scenesWithResource.spaceScenes.id
        // checkNotNull throws IllegalStateException if the scene has no MODEL resource, so a model
        // directory is a precondition.
        val modelResource =
            checkNotNull(scenesWithResource.resources.find { it.type == ScenesResource.Type.MODEL })
        val modelSourcePath = modelResource.localPath + File.separator + "relax/Jakku.glb"
        val file = File(modelSourcePath)
        // The presence of the planet glb decides between the full start-scene flow and the older
        // flow, through skipStartScene and the oldVersion checks elsewhere.
        if (!file.exists()) {
            Logger.i(TAG, "current use old model resource")
            oldVersion = true
        }
        // The keys are localized string resources, so they match positionAttr and SDK model names
        // only when the data uses the same language strings.
        resourcePathMap[resources.getString(R.string.stone_one_title)] = "relax/xuanfuyiji.glb"
        resourcePathMap[resources.getString(R.string.stone_two_title)] = "relax/shenyuanyiji.glb"
        resourcePathMap[resources.getString(R.string.stone_three_title)] = "relax/zhiwuyiji.glb"
        this.viewWidth = ScreenUtils.getWidth(this).toFloat()
        this.viewHeight = ScreenUtils.getHeight(this).toFloat()
        relaxWorld = RelaxWorld(this)
        relaxWorld.setListener(RelaxWorldListener())
        // Render resolution is 0.7 on high-performance devices and 0.5 otherwise.
        val resolutionValue =
            if (PerformanceConfig.isHighPerformance()) 0.7f else 0.5f
        // Every glb path in this builder is resolved against assetsParentPath as a local file.
        relaxWorld.init()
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
            .assetsParentPath(modelResource.localPath + File.separator)
            .skipStartScene(oldVersion)
            .mediumResolution(resolutionValue)
            .start()
        PerformanceConfig.commitSettings()
        // The scene id becomes the first audio selection, and it drives the preload and the stage
        // signal.
        initAudioResource(id)
    }

    private fun startPreload() {
        PreloadManager.beginPreload()
    }

    /**
     * 为每个提示音频准备 MediaPlayer
     */
    private fun prepareMediaPlayers() {
        // For each prompt resource, the primary and secondary paths each get a player that is
        // reused or created, marked unprepared, reset, given its source and volume, and prepared
        // asynchronously.
        audioResourceMap.values.forEach {
            it.primaryPath?.let { path ->
                var mediaPlayer = mediaPlayers[path]
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // Marking the path false first means playPromptSound refuses it until the prepared
                // callback sets it true.
                preparedMap[path] = false
                mediaPlayer.apply {
                    // reset puts a reused player back into the idle state, which MediaPlayer
                    // requires before setDataSource.
                    reset()
                    setDataSource(path)
                    setVolume(1.2f, 1.2f)
                    prepareAsync()
                    setOnPreparedListener { preparedMap[path] = true }
                }
                mediaPlayers[path] = mediaPlayer
            }

            // Same steps as the primary path, for the audio played on disperse.
            it.secondaryPath?.let { it ->
                var mediaPlayer2 = mediaPlayers[it]
                if (mediaPlayer2 == null) {
                    mediaPlayer2 = MediaPlayer()
                }
                preparedMap[it] = false
                mediaPlayer2.apply {
                    reset()
                    setDataSource(it)
                    setVolume(1.2f, 1.2f)
                    prepareAsync()
                    setOnPreparedListener { _ -> preparedMap[it] = true }
                }
                mediaPlayers[it] = mediaPlayer2
            }
        }
    }

    /**
     * 初始化提示音效和振动资源
     */
    private fun initPromptMusicAndVibration() {
        // Haptics are initialised before any prompt can call playHaptic. The SoundPool is limited
        // to a single stream for the click and planet sounds.
        AACHapticUtils.getInstance().init(applicationContext)
        val audioAttributes =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Both sound files come from the scene's MUSIC resource directory. When that
                // directory is absent, the ids stay null and the play methods only log.
                val clickMusicResourceParent =
                    scenesWithResource.resources.find { it.type == ScenesResource.Type.MUSIC }?.localPath
                clickMusicResourceParent?.let {
                    clickSoundId =
                        soundPool?.load(clickMusicResourceParent + File.separator + "click_stone_music.mp3", 1)
                }
                val planetMusicResourceParent =
                    scenesWithResource.resources.find { it.type == ScenesResource.Type.MUSIC }?.localPath
                planetMusicResourceParent?.let {
                    planetEnterSoundId =
                        soundPool?.load(planetMusicResourceParent + File.separator + "planet_enter_music.mp3", 1)
                }
                // For each position, the ogg files and the "he" haptic variants in its MUSIC
                // directory are split by whether the path or name contains "revert". The last
                // match on each side wins. Example: a.ogg and a_revert.ogg give primary a.ogg and
                // secondary a_revert.ogg.
                scenesWithResource.positionWithResource.forEach { item ->
                    val music =
                        item.resources.find { it.type == PositionResource.Type.MUSIC }
                    val modelOgg = AudioFileHelper.findFiles(music?.localPath, "ogg")
                    val primaryPath = modelOgg.filterNot {
                        it.path.contains("revert")
                    }.map { it.path }.lastOrNull()
                    val secondaryPath = modelOgg.filter {
                        it.path.contains("revert")
                    }.map { it.path }.lastOrNull()
                    val modelHe = AudioFileHelper.findVariants(music?.localPath, "he")
                    val primaryBinaryPath = modelHe.filterNot {
                        it.name.contains("revert")
                    }.map { it.path }.lastOrNull()
                    val secondaryBinaryPath = modelHe.filter {
                        it.name.contains("revert")
                    }.map { it.path }.lastOrNull()
                    val positionAttr = item.position.positionAttr
                    // Fixed haptic delays in milliseconds, chosen by comparing positionAttr with
                    // the stone_three and stone_one titles; every other position gets the third
                    // value. Example: stone_one waits 728 ms on merge and 767 ms on disperse.
                    val primaryDelay: Int =
                        if (item.position.positionAttr == getString(R.string.stone_three_title)) 1127
                        else if (item.position.positionAttr == getString(R.string.stone_one_title)) 728 else 1649
                    val secondaryDelay: Int =
                        if (item.position.positionAttr == getString(R.string.stone_three_title)) 869
                        else if (item.position.positionAttr == getString(R.string.stone_one_title)) 767 else 824
                    audioResourceMap[positionAttr] = PromptAudioResource(
                        primaryPath,
                        secondaryPath,
                        primaryBinaryPath,
                        secondaryBinaryPath,
                        primaryDelay,
                        secondaryDelay
                    )
                }
                // Players are created on the main thread after the whole resource map is filled.
                withContext(Dispatchers.Main) {
                    prepareMediaPlayers()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupImmersiveWindow() {
        // From API 28 (P), on devices where DeviceUtils reports no cutout support, the window
        // extends into short-edge cutouts. This is reapplied on pause and when window focus
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !DeviceUtils.isSupportCutout()) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        WindowUtils.setStatusBarLight(window, true)
        WindowUtils.setStatusBarMode(this, isImmersive = true)
        WindowUtils.setNavigationBarColor(this)
    }

    private fun setupListeners() {
        // Syncs a pending locale change before the screen records its locale.
        // onConfigurationChanged later compares against this stored locale.
        if (RelaxSettings.isLocaleChanged()) {
            RelaxSettings.setLocaleChanged(false)
            RelaxSettings.setLocale(LocaleUtils.getLanguageName(this))
        }
        this.startTime = System.currentTimeMillis()
        // onCreate has already checked for null, so this check only converts the platform type. It
        // must run before initRelaxWorld, which reads the lateinit field.
        this.scenesWithResource = checkNotNull(PreloadManager.scenesWithResource())
        this.scenesWithResource.positionWithResource.forEachIndexed { index, item ->
            positionIndexMap[item.position.positionAttr] = index
        }
        val spaceScenesDesc = this.scenesWithResource.spaceScenes.scenesDesc
        val previewLayout = findViewById<ScenesPreviewLayout>(R.id.scenes_preview_layout)
        previewLayout.setDescription(spaceScenesDesc)

        previewLayout.setPreviewListener(object : PreviewListener {

            // Posting true to loadingFlag triggers onPreloadAnimFinished, which shows the
            // foreground layer and its intro.
            override fun onPreviewStart() {
                val loadingFlag = PreloadManager.loadingFlag()
                loadingFlag.postValue(true)
            }

            // Attaches the correct render surface only when the container is still empty, so the
            // surface added by onEnterRelaxScene is not added a second time. Then it hides the
            // preview.
            override fun onPreviewFinished() {
                Logger.i(TAG, "scenes preload finished.")
                if (oldVersion) {
                    val vguGlWorkerContainer = findViewById<FrameLayout>(R.id.texture_model)
                    if (vguGlWorkerContainer.childCount == 0) {
                        val renderTarget =
                            relaxTarget.getCreateView(this@SpaceScenesModelDetailActivity)
                        val surfaceView = renderTarget as SurfaceView
                        // Keeping the surface out of the top Z order lets the foreground views
                        // draw above the 3D content.
                        surfaceView.setZOrderOnTop(false)
                        val frontGlWorkContainer = findViewById<FrameLayout>(R.id.texture_model)
                        frontGlWorkContainer.addView(renderTarget)
                    }
                } else {
                    // When the start scene has not arrived by the time the preview finishes, the
                    // screen exits instead of showing an empty world.
                    if (!::startScene.isInitialized) {
                        Logger.w(TAG, "mStartScene isn't initialized")
                        PreloadManager.setExiting(true)
                        playExitAnimation()
                        return
                    }
                    val vguGlWorkerContainer = findViewById<FrameLayout>(R.id.texture_model)
                    if (vguGlWorkerContainer.childCount == 0) {
                        val surfaceViewRenderTarget = startScene.surfaceViewRenderTarget
                        surfaceViewRenderTarget.setSize(viewWidth, viewHeight)
                        surfaceViewRenderTarget.setOpaque(false)
                        val renderTarget =
                            surfaceViewRenderTarget.getCreateView(this@SpaceScenesModelDetailActivity)
                        val surfaceView = renderTarget as SurfaceView
                        surfaceView.setZOrderOnTop(false)
                        val frontGlWorkContainer = findViewById<FrameLayout>(R.id.texture_model)
                        frontGlWorkContainer.addView(renderTarget)
                    }
                }
                previewLayout.startHideAnimation()
            }
        })

        val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
        fgLayout.setFgLayoutListener(object : FgLayoutListener {
            override fun onBackClick() {
                onBackPressed()
            }

            // Disabling interaction stops onModelInView from moving tags while the start scene
            // exits.
            override fun onExitClick() {
                startScene.startExit()
                interactionEnabled = false
            }

            override fun onDismissClick() {
                dismissModelView()
            }

            override fun onModelClick() {
                // The click time is stored so that onDetailsConfirm can report it together with
                // currentName.
                lastClickTime = System.currentTimeMillis()
                showSelectedModel()
            }

            override fun onTitleClick(modelName: String?) {
                // Titles are ignored while a model is already clicked. onModelDisperse and
                // dismissModelView clear that state.
                if (!modelClicked) {
                    modelName?.let {
                        Logger.i(TAG, "onClickTitle $modelName")
                        // Stone titles start a camera approach and return without setting state
                        // here. Non-stone titles in the new flow mark the click, record the name
                        // and capture the container.
                        if (modelName in resourcePathMap.keys) {
                            relaxScene.approachModel(modelName)
                            return
                        } else if (oldVersion) {
                            Logger.i(
                                TAG,
                                "oldVersion isn't support new click area."
                            )
                            return
                        }
                        modelClicked = true
                        currentName = modelName
                        attachTextureModel()
                    }
                } else {
                    Logger.i(TAG, "already clicked model")
                }
            }

            override fun onInteractionEnabled() {
                interactionEnabled = true
            }
        })

        val modelPage = findViewById<ModelContentPage>(R.id.model_content_page)
        modelPage.setListener(object : ModelContentListener {
            override fun onBackClick() {
                onBackPressed()
            }

            // Confirming reports the click, hides the foreground background and re-enables the
            // main scene that showSelectedModel disabled.
            override fun onDetailsConfirm() {
                AnalyticsHelper.reportDetailClick(
                    currentName,
                    lastClickTime
                )
                val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                fgLayout.hideBackground()
                relaxScene.enableScene(true)
            }

            override fun onDetailsClose() {
                // Closing clears the page container that held the close-up view, hides the page
                // and fades out the mask.
                val modelPage = findViewById<ModelContentPage>(R.id.model_content_page)
                modelPage.clearContainer()
                modelPage.visibility = View.GONE
                val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                scenesFgLayout.fadeOutMask()
            }
        })
    }

    private fun loadAudioResource(h: String?, isExit: Boolean) {
        // The -1 reset forces the coming updateAngleIndex to save the index and push the volume,
        // even when the angle has not changed.
        currentAngleIndex = -1
        lifecycleScope.launch(Dispatchers.IO) {
            selectResource(h)
            preloadResource(h)
            updateAngleIndex(cameraAngle)
            // LiveData.value may only be set on the main thread, hence the context switch. STONE
            // leads to playPromptAudio(false) and SCENES leads to playPromptAudio(true).
            withContext(Dispatchers.Main) {
                PreloadManager.stateLiveData().value =
                    if (isExit) PreloadState.SCENES else PreloadState.STONE
            }
        }
    }

    private fun pauseAudio() {
        // Pauses both the controller's playback and this screen's MP3 stream.
        mediaController?.pause(true)
        audioPlayer?.pause(
            MediaFormat2.MP3,
            TAG
        )
    }

    private fun stopSoundEffects() {
        // Pauses only the controller and leaves the MP3 stream playing.
        mediaController?.pause(true)
    }

    private fun playClickStoneSound() {
        // Stops the previous click sound first, then plays once at full volume with priority 1, no
        // loop and normal rate. A null or 0 id only logs.
        stopClickStoneSound()
        val soundId = clickSoundId
        if (soundId != null && soundId != 0) {
            clickStreamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f) ?: 0
        } else {
            Logger.i(
                TAG,
                "play click stone music failed."
            )
        }
    }

    private fun playPlanetEnterSound() {
        // Same stop-then-play steps as the click sound, for the planet-enter sound.
        stopPlanetEnterSound()
        val soundId = planetEnterSoundId
        if (soundId != null && soundId != 0) {
            planetEnterStreamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f) ?: 0
        } else {
            Logger.i(
                TAG,
                "play planet enter sound failed."
            )
        }
    }

    /**
     * isClick true (merge) selects the primary audio, delay and haptic; false (disperse) selects
     * the secondary ones. Example: a stone_one merge starts its player, waits 728 ms, then plays
     * the primary haptic file.
     */
    private fun playPromptSound(modelName: String, isClick: Boolean) {
        try {
            val promptAudio = audioResourceMap[modelName]
            val promptMusic: String? =
                promptAudio?.let { if (isClick) it.primaryPath else it.secondaryPath }
            val promptDelay: Int? =
                promptAudio?.let { if (isClick) it.primaryDelay else it.secondaryDelay }
            val promptBinaryPath: String? =
                promptAudio?.let { if (isClick) it.primaryBinaryPath else it.secondaryBinaryPath }
            // 判断Mp是否ready
            if (preparedMap[promptMusic] == false) {
                return
            }
            val mediaPlayer = mediaPlayers[promptMusic]
            // A player that is still playing is paused and rewound before start is called on it again.
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer.pause()
                mediaPlayer.seekTo(0)
            }
            // The coroutine runs on the main dispatcher, so the delay spaces the haptic after the
            // audio start without blocking the UI.
            lifecycleScope.launch {
                mediaPlayer?.start()
                promptDelay?.let { delay(it.toLong()) }
                promptBinaryPath?.let { AACHapticUtils.getInstance().playHaptic(File(it), 1) }
            }
        } catch (e: Exception) {
            Logger.w(TAG, "Exception in reset prompt media player ${e.message}")
        }
    }

    private fun onAudioFocusPause() {
        Logger.i(
            TAG,
            "Receive audio focus pause event"
        )
        // Pauses only when the MP3 stream is actually playing, so pausedByFocus marks a pause that
        // needs resuming.
        if (audioPlayer?.isPlaying(MediaFormat2.MP3) == true) {
            pausedByFocus = true
            pauseAudio()
        }
    }

    private fun onAudioFocusResume() {
        Logger.i(
            TAG,
            "Receive audio focus resume event"
        )
        // Focus is requested again before resuming. On failure both flags are left as they are and
        // audio stays paused.
        val result = audioFocusHelper?.requestAudioFocus() == true
        if (result) {
            pausedByFocus = false
            resumeAudio()
        } else {
            Logger.w(
                TAG,
                "Fail to request audio focus. Force pausing"
            )
        }
    }

    /**
     * Teardown order matters: audio is stopped before the service fields are nulled, the world is
     * destroyed only if it was created, and the shared LiveData is reset to NONE and false so a
     * later screen starts clean.
     */
    private fun releaseResources() {
        Logger.i(TAG, "release resource start")
        unbindService(serviceConnection)
        stopAudio()
        findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)?.release()
        audioFocusHelper?.abandonAudioFocus()
        mediaController = null
        audioPlayer = null
        soundPool?.release()
        soundPool = null
        mediaPlayers.values.forEach {
            it.release()
        }
        mediaPlayers.clear()
        preparedMap.clear()
        // The world exists only when onCreate passed the data check, so an early finish skips this
        // step and leaves released false.
        if (this::relaxWorld.isInitialized) {
            relaxWorld.destroy()
            released = true
        }
        AACHapticUtils.getInstance().quit()
        PreloadManager.stateLiveData().value = PreloadState.NONE
        PreloadManager.loadingFlag().value = false
        // Reports the time since setupListeners. An early finish never sets startTime, so no
        // duration is reported.
        if (startTime != 0L) {
            AnalyticsHelper.recordDuration(
                this,
                System.currentTimeMillis() - startTime
            )
        }
        AnalyticsHelper.endSession(this)
        AnalyticsHelper.clearSession(this)
    }

    private fun resumeAudio() {
        // Resumes both the controller and this screen's MP3 stream.
        mediaController?.resume(true)
        audioPlayer?.resume(MediaFormat2.MP3, true)
    }

    private fun resumeEffects() {
        // Resumes only the controller, mirroring stopSoundEffects.
        mediaController?.resume(true)
    }

    /**
     * 检测是否需要后台播放
     *
     * 如果[SettingsStore.isWorkOnBackgroundProcess]为true，则需要后台播放音频，不暂停音频。
     *
     * @return [Boolean]
     */
    private fun shouldKeepPlaying(): Boolean {
        // Check if we need to play media in the background, if so, continuous playing the
        // media. Otherwise, audio will be paused by [onStop]
        return SettingsStore.instance.isWorkOnBackgroundProcess()
    }

    /**
     * Requires audio focus. It plays the currently selected preload source as MP3 at 0.5 volume
     * when returning to the scene or for the stone_two title, and at 0.8 otherwise, then switches
     * the controller to the current audio index.
     */
    private fun playPromptAudio(isExit: Boolean) {
        val result = audioFocusHelper?.requestAudioFocus() == true
        if (result) {
            val preloadAudioSource = PreloadManager.currentAudioSource()
            preloadAudioSource?.let {
                val promptVolume =
                    if (isExit || currentName == resources.getString(R.string.stone_two_title)) 0.5f else 0.8f
                audioPlayer?.play(MediaFormat2.MP3, it, null, TAG, promptVolume)
            }
            mediaController?.run {
                switchTrack(PreloadManager.currentAudioIndex(), true)
            }
        } else {
            Logger.w(
                TAG,
                "Fail to request audio focus. Force pausing."
            )
        }
    }

    private fun observePreloadState() {
        // All three observers are bound to this activity's lifecycle, so handlers run only while
        // it is at least started.
        PreloadManager.stageSignal().observe(this, ::onPreloadFinished)
        PreloadManager.stateLiveData().observe(this, ::onPreloadAudioFinished)
        PreloadManager.loadingFlag().observe(this, ::onPreloadAnimFinished)
    }

    private fun onPreloadFinished(stage: Int?) {
        Logger.i(TAG, "preload data finished.")
        // Resets the signal so that the next stage increase is counted from zero.
        PreloadManager.stageSignal().reset()
        if (!oldVersion) {
            // The planet music plays only in the start-scene flow; the old flow has no planet
            // stage.
            playPlanetMusic()
        }
        val scenesPreviewLayout = findViewById<ScenesPreviewLayout>(R.id.scenes_preview_layout)
        scenesPreviewLayout.cancelAnimation()
    }

    private fun onPreloadAudioFinished(state: PreloadState?) {
        // NONE and CLICK_AREA_* are ignored here. Only audio reselections start prompt audio.
        if (state == PreloadState.STONE || state == PreloadState.SCENES) {
            Logger.i(TAG, "scenes or stone preload audio finished.")
            playPromptAudio(state == PreloadState.SCENES)
        }
    }

    private fun onPreloadAnimFinished(loading: Boolean) {
        // Only a true value reveals the foreground layer, with the intro in the new flow and the
        // text reveal in the old one.
        if (loading) {
            Logger.i(TAG, "preload anim finished. ")
            val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            scenesFgLayout.visibility = View.VISIBLE
            if (!oldVersion) {
                scenesFgLayout.startIntro()
            } else {
                scenesFgLayout.playTextRevealAnimation(true)
            }
        }
    }

    // 播放行星音乐
    private fun playPlanetMusic() {
        val preloadAudioSource = PreloadManager.preloadAudioSource()
        preloadAudioSource?.let {
            // Plays the preload source as MP3 at 0.7 volume. Nothing plays when the source is null
            // or the service is not yet bound.
            audioPlayer?.play(MediaFormat2.MP3, it, null, TAG, 0.7f)
        }
    }

    private fun stopClickStoneSound() {
        // A null or 0 id is skipped.
        clickSoundId?.let {
            if (it != 0) {
                soundPool?.stop(clickStreamId)
            }
        }
    }

    private fun stopAudio() {
        // Stops both the controller and this screen's MP3 stream.
        mediaController?.stop()
        audioPlayer?.stopPlayback(
            MediaFormat2.MP3,
            TAG
        )
    }

    private fun stopPlanetEnterSound() {
        // Mirrors stopClickStoneSound for the planet-enter id.
        planetEnterSoundId?.let {
            if (it != 0) {
                soundPool?.stop(planetEnterStreamId)
            }
        }
    }

    // 根据相机角度更新角度索引
    private fun updateAngleIndex(angle: Float) {
        // Saves the index and pushes the matching volume only when the index changes, so repeated
        // calls at the same angle do nothing.
        val angleIndex = PreloadManager.angleIndexOf(angle)
        if (currentAngleIndex != angleIndex) {
            currentAngleIndex = angleIndex
            PreloadManager.saveAngleIndex(angleIndex)
            mediaController?.setVolume(PreloadManager.currentVolume())
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the preview or exit animation runs. After that, the
        // checks go in priority order: a position without an index, an open details page, and
        // finally a full exit.
        if (findViewById<ScenesPreviewLayout>(R.id.scenes_preview_layout).isAnimating() || exitAnimator.isRunning) {
            Logger.i(TAG, "return because the animation is running")
            return
        }
        if (positionValid) {
            val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            scenesFgLayout.hideBackground()
            scenesFgLayout.fadeOutMask()
            Logger.i(TAG, "return because the position is valid")
            return
        }
        val state = PreloadManager.stateLiveData().value
        // STONE and CLICK_AREA_ENTER both mean the model page is showing, so back plays the page
        // exit instead of leaving.
        if (state == PreloadState.STONE || state == PreloadState.CLICK_AREA_ENTER) {
            Logger.i(
                TAG,
                "return because currently showing details interface"
            )
            val modelPage = findViewById<ModelContentPage>(R.id.model_content_page)
            modelPage.playExitAnimation()
            return
        }
        // Marks PreloadManager as exiting before the exit animation finishes the activity.
        PreloadManager.setExiting(true)
        playExitAnimation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.i(TAG, "onConfigurationChanged execute")
        // The theme is reapplied and the locale is stored on every change. The screen exits only
        // when the language differs from a stored locale other than "default".
        ThemeHelper.applyTheme(this)
        val language = LocaleUtils.getLanguageName(this)
        val currentLocale = RelaxSettings.lastLocale()
        RelaxSettings.setLocale(language)
        if (language != currentLocale && currentLocale != "default") {
            playExitAnimation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        // The layout must be set before the window setup and before any findViewById.
        setContentView(R.layout.activity_space_scenes_model_detail)
        setupImmersiveWindow()
        bindMediaService()
        // Check the scene with resources data
        if (PreloadManager.scenesWithResource() == null) {
            Logger.i(TAG, "get scenesWithResource is null")
            finish()
            overridePendingTransition(R.anim.scenes_enter, R.anim.scenes_exit)
            return
        }
        // setupListeners fills scenesWithResource and positionIndexMap, which initRelaxWorld and
        // initPromptMusicAndVibration read, so it must come first.
        setupListeners()
        initRelaxWorld()
        initPromptMusicAndVibration()
        initAudioFocus()
        observePreloadState()
        findViewById<ScenesPreviewLayout>(R.id.scenes_preview_layout).startShowAnimation()
    }

    override fun onDestroy() {
        // Resources are released before super.onDestroy, while views and lifecycleScope are still
        // available.
        releaseResources()
        super.onDestroy()
    }

    override fun onPause() {
        setupImmersiveWindow()
        findViewById<ScenesFgLayout>(R.id.scenes_fg_layout).clearBlur()
        if (this::relaxWorld.isInitialized) {
            // Stops world rendering while the activity is not in the foreground. onResume turns it
            // back on.
            relaxWorld.enableWorld(false)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (SettingsStore.instance.isScreenAlwaysOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        findViewById<ScenesFgLayout>(R.id.scenes_fg_layout).initBlurUtil()
        if (this::relaxWorld.isInitialized) {
            relaxWorld.enableWorld(true)
        }
        // Resumes audio only if onStop or a focus loss paused it. With neither flag set, the
        // method returns before touching audio.
        if (pausedOnStop) {
            pausedOnStop = false
        } else if (!pausedByFocus) {
            return
        }
        onAudioFocusResume()
    }

    override fun onStop() {
        // When background play is off, the pause is recorded in pausedOnStop so onResume resumes
        // the audio.
        if (!shouldKeepPlaying()) {
            pausedOnStop = true
            pauseAudio()
        }
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        ThemeHelper.applyTheme(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Immersive settings are reapplied whenever focus returns, because other windows such
            // as dialogs can change the system bars.
            setupImmersiveWindow()
        }
    }

    /**
     * Receives start-scene events. Only the fade-out start acts: it plays the planet-enter sound
     * and hides the tag text.
     */
    inner class StartSceneListener : StartScene.IStartSceneListener {
        override fun onFadeInOver(relaxScene: StartScene) {
            Logger.i(
                TAG,
                "StartScenesListener onFadeInOver"
            )
        }

        override fun onFadeoutStart(relaxScene: StartScene) {
            playPlanetEnterSound()
            val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            fgLayout.toggleTagText(false)
            Logger.i(
                TAG,
                "StartScenesListener onFadeoutStart"
            )
        }

        override fun onFadeoutOver(relaxScene: StartScene) {
            Logger.i(
                TAG,
                "StartScenesListener onFadeoutOver"
            )
        }
    }

    inner class RelaxSceneListener : RelaxScene.IRelaxSceneListener {
        /**
         * Runs when the approach animation finishes. It records the model name for later lookups,
         * reports the open, re-enables the back image and captures the container.
         */
        override fun onAnimationOver(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "CameraListener onAnimationOver name=${relaxStrangeModel.name}"
            )
            currentName = relaxStrangeModel.name
            AnalyticsHelper.reportModelOpen(relaxStrangeModel.name)
            val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            scenesFgLayout.enableImgBack()
            attachTextureModel()
        }

        override fun onCameraAngleChange(angle: Float) {
            // Only changes of at least 0.5 degrees are applied. Example: with cameraAngle 200, an
            // SDK angle of 20.3 gives 200.3 and is ignored, while 20.6 gives 200.6 and is applied.
            // setDegree receives the value truncated to Int.
            val newAngle = 180 + angle
            if (abs(cameraAngle - newAngle) >= 0.5f) {
                cameraAngle = newAngle
                Logger.i(TAG, "onCameraAngleChange angleY: $angle")
                val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                fgLayout.setDegreeText(cameraAngle)
                fgLayout.setDegree(cameraAngle.toInt())
            }
        }

        override fun onCameraPositionChange(rotationX: Float, rotationY: Float) {
            // Ignores both rotation arguments. The latitude is cameraAngle plus a random offset in
            // [-10, 10), so an angle of 200 displays between 190 and 209.
            val variance = 20
            val randomNumber = Math.random() - 0.5
            val rotationXSample = cameraAngle + randomNumber * variance
            val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            fgLayout.updateLatitude(rotationXSample.toInt())
        }

        override fun onCameraSlideMoveOver() {
            Logger.i(
                TAG,
                "CameraListener onCameraSlideMoveOver"
            )
            // The angle index is updated only when a slide ends, not on every angle change, so the
            // volume changes once per gesture.
            updateAngleIndex(cameraAngle)
        }

        override fun onFadeInOver() {
            val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            // Fade-in ends the planet stage: the planet music is paused, its enter sound is
            // stopped and the scene-level prompt audio starts.
            fgLayout.showAltViews()
            pauseAudio()
            stopPlanetEnterSound()
            playPromptAudio(true)
            Logger.i(
                TAG,
                "CameraListener onFadeInOver"
            )
        }

        override fun onClickArea(relaxArea: RelaxArea) {
            Logger.i(
                TAG,
                "onClickArea ${relaxArea.name}"
            )
            // The old flow has no flat click areas.
            if (oldVersion) {
                Logger.i(
                    TAG,
                    "oldVersion isn't support new click area."
                )
                return
            }
            currentName = relaxArea.name
            attachTextureModel()
        }

        override fun onModelMerge(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "onModelMerge ${relaxStrangeModel.name}"
            )
            // A merge plays the primary prompt with its haptic.
            playPromptSound(relaxStrangeModel.name, true)
        }

        override fun onModelEnterView(relaxModel: RelaxModel) {
            Logger.i(
                TAG,
                "onModelEnterView ${relaxModel.name}"
            )
        }

        override fun onModelInView(relaxModel: RelaxModel, normalLeft: Float, normalTop: Float, normalRight: Float) {
            // Tags are updated only while interaction is enabled. In the old flow only stone names
            // get them.
            if (interactionEnabled && (relaxModel.name in resourcePathMap.keys || !oldVersion)) {
                val hashCode = positionIndexMap[relaxModel.name]
                val title = hashCode?.run {
                    if (this < scenesWithResource.positionWithResource.size) {
                        scenesWithResource.positionWithResource[this].position.positionTitle
                    } else {
                        null
                    }
                }
                val surfaceView = relaxTarget.view as SurfaceView?
                surfaceView?.let {
                    // The SDK gives normalized positions with top measured from the bottom, so y
                    // uses 1 - normalTop. Example: a width of 1080 and normalLeft 0.25 give x =
                    // translationX + 270.
                    val modelX = surfaceView.translationX + surfaceView.layoutParams.width * normalLeft
                    val modelY =
                        surfaceView.translationY + surfaceView.layoutParams.height * (1 - normalTop)
                    val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                    fgLayout.updateStoneTag(title, relaxModel.name, modelX, modelY)
                }
            }
        }

        override fun onModelExitView(relaxModel: RelaxModel) {
            Logger.i(
                TAG,
                "onModelExitView ${relaxModel.name}"
            )
        }

        override fun onModelDisperse(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "onModelDisperse ${relaxStrangeModel.name}"
            )
            // A disperse plays the secondary prompt and clears modelClicked so titles respond
            // again.
            playPromptSound(relaxStrangeModel.name, false)
            modelClicked = false
        }

        override fun onModelDisperseFinish(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "CameraListener onModelDisperseFinish name=${relaxStrangeModel.name}"
            )
            val scenesFgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            // Re-enables the back image once the disperse finishes.
            scenesFgLayout.enableImgBack()
        }

        override fun onStartApproachModel(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "onStartApproachModel click model: ${relaxStrangeModel.name}"
            )
            // Marks the model as clicked so title clicks are ignored during the approach, dims the
            // back image and plays the click sound.
            modelClicked = true
            val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
            fgLayout.setImgBackDisabled(0.5f)
            playClickStoneSound()
        }

        override fun onStopApproachModel(relaxStrangeModel: RelaxStrangeModel) {
            Logger.i(
                TAG,
                "onStopApproachModel ${relaxStrangeModel.name}"
            )
        }
    }

    /**
     * Receives world loading events and assigns the scene fields when the world switches scenes.
     */
    inner class RelaxWorldListener : RelaxWorld.IRelaxWorldListener {
        override fun onStartLoad() {
            Logger.i(
                TAG,
                "onStartLoad model resource"
            )
        }

        override fun onLoadProgressChange(progress: Float) {
            // no op
        }

        override fun onEnterRelaxScene(relaxScene: RelaxScene) {
            Logger.i(
                TAG,
                "enter space voice scenes"
            )
            // Stores the scene and its surface target, sizes it to the screen, makes it
            // transparent and installs the scene listener. Then it empties the container of any
            // previous surface.
            this@SpaceScenesModelDetailActivity.relaxScene = relaxScene
            relaxTarget = this@SpaceScenesModelDetailActivity.relaxScene.surfaceViewRenderTarget
            this@SpaceScenesModelDetailActivity.relaxTarget.setSize(viewWidth, viewHeight)
            this@SpaceScenesModelDetailActivity.relaxTarget.setOpaque(false)
            this@SpaceScenesModelDetailActivity.relaxScene.setListener(RelaxSceneListener())
            val frontGlWorkContainer = findViewById<FrameLayout>(R.id.texture_model)
            if (frontGlWorkContainer.childCount != 0) {
                findViewById<FrameLayout>(R.id.texture_model).removeAllViews()
            }
            // The old flow has no start scene, so this path raises the stage signal itself. The
            // new flow attaches the surface immediately.
            if (oldVersion) {
                val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                fgLayout.showMainViews()
                PreloadManager.stageSignal().increase(1)
            } else {
                val renderTarget = relaxTarget.getCreateView(this@SpaceScenesModelDetailActivity)
                val surfaceView = renderTarget as SurfaceView
                surfaceView.setZOrderOnTop(false)
                findViewById<FrameLayout>(R.id.texture_model).addView(renderTarget)
                val fgLayout = findViewById<ScenesFgLayout>(R.id.scenes_fg_layout)
                fgLayout.playTextRevealAnimation(false)
            }
        }

        override fun onEnterStartScene(startScene: StartScene) {
            Logger.i(
                TAG,
                "enter planet scenes"
            )
            // Stores the scene for onPreviewFinished and onExitClick and clears the container. The
            // surface itself is attached later in onPreviewFinished.
            this@SpaceScenesModelDetailActivity.startScene = startScene
            this@SpaceScenesModelDetailActivity.startScene.event.addListener(
                StartSceneListener()
            )
            val frontGlWorkContainer = findViewById<FrameLayout>(R.id.texture_model)
            if (frontGlWorkContainer.childCount != 0) {
                findViewById<FrameLayout>(R.id.texture_model).removeAllViews()
            }
            PreloadManager.stageSignal().increase(1)
        }

        override fun onExitStartScene(startScene: StartScene) {
            Logger.i(
                TAG,
                "exit planet scenes"
            )
            // Clears the start-scene surface so the relax scene's surface can take the container.
            val frontGlWorkContainer = findViewById<FrameLayout>(R.id.texture_model)
            if (frontGlWorkContainer.childCount != 0) {
                findViewById<FrameLayout>(R.id.texture_model).removeAllViews()
            }
        }
    }

}
