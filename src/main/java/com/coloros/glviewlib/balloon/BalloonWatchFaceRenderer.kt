/*
 * Renders a GLSurfaceView scene of up to nine textured spheres floating inside a box simulated by
 * a Bullet physics world, and pops them on touch with a sound and a vibration. onSurfaceCreated
 * loads shaders and textures, aims the view and light cameras and builds the world;
 * onSurfaceChanged stores the surface size, moves the z walls to fit it and sizes the shared FBO.
 * Each onDrawFrame draws the background and the depth-sorted spheres, steps the simulation,
 * retires spheres that are no longer visible and clamps the rest inside the walls. handleTouch
 * maps a pixel into world space and starts the pop effect on the nearest sphere it hits. The next
 * frame removes that sphere's body.
 */
package com.coloros.glviewlib.balloon

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.math.MathUtils
import com.coloros.basic.utils.RelaxLogger
import com.coloros.glviewlib.GlViewResourceIds.GlViewDrawableIds
import com.coloros.glviewlib.GlViewResourceIds.GlViewRawIds
import com.coloros.glviewlib.dynamics.DynamicsWorld
import com.coloros.glviewlib.mesh.Bubble
import com.coloros.glviewlib.mesh.QuadMesh
import com.coloros.glviewlib.mesh.Texture
import com.coloros.glviewlib.render.DefaultShaderLoader
import com.coloros.glviewlib.render.FboRenderTarget
import com.coloros.glviewlib.render.FrameDrawer
import com.coloros.glviewlib.render.ScreenQuad
import com.coloros.glviewlib.render.ShaderProgram
import com.coloros.glviewlib.render.ShadowCamera
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration
import com.bulletphysics.collision.dispatch.CollisionDispatcher
import com.bulletphysics.collision.dispatch.CollisionConfiguration
import com.bulletphysics.collision.broadphase.AxisSweep3
import com.bulletphysics.collision.shapes.BoxShape
import com.bulletphysics.collision.shapes.CollisionShape
import com.bulletphysics.dynamics.RigidBody
import com.bulletphysics.dynamics.RigidBodyConstructionInfo
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver
import com.bulletphysics.linearmath.DefaultMotionState
import com.bulletphysics.linearmath.Transform
import javax.vecmath.Vector2f
import javax.vecmath.Vector3f
import java.util.Comparator
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class BalloonWatchFaceRenderer(mContext: Context) : GLSurfaceView.Renderer {
    companion object {
        private const val TAG: String = "BalloonWatchFaceRender"
    }

    /**
     * Orders spheres by world x ascending. The eye sits at x = 100 looking at the origin, so
     * farther spheres sort first and nearer ones come later in the array. Elements are cast to
     * Bubble, so it only works on Bubble arrays.
     */
    class BalloonDepthComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as Bubble).position[0], (b as Bubble).position[0])
        }
    }

    private lateinit var mShaderProgramBackground: com.b.a.b.a_2
    private lateinit var backgroundSquare: ScreenQuad
    private var mDynamicsWorld: DynamicsWorld? = null
    private var touchedSphere: Bubble? = null
    /**
     * Counts frames since the last restart; updateIntro moves it 0 → 1 → 2 and clears introRunning
     * on the following call.
     */
    private var introStep: Short = 0
    private var audioManager: AudioManager? = null
    private var soundPool: SoundPool? = null
    private var currentSoundId = 0
    private var currentRotation: Float = 0f
    private var targetRotation: Float = 0f
    private var rotationStep: Float = 0f
    /**
     * Counts frames on which stepSimulation returned 0. It is only reset when it reaches 2, so the
     * two frames need not be consecutive.
     */
    private var idleFrames = 0
    private var animationProgress: Float = 0f
    private lateinit var mSoundIds: IntArray
    private var linearMotorVibrator: LinearmotorVibrator? = null
    private var context: Context = mContext
    private val camera = ShadowCamera()
    private val lightCamera = ShadowCamera()
    private val balloonShader: ShaderProgram = DefaultShaderLoader()
    private val sceneBatch = FrameDrawer()
    private var introRunning = true
    private val introDurationMs: Long = 1000
    /**
     * Kept equal to activeSpheres.size. onDrawFrame compares it with the count of invisible
     * spheres to decide when to respawn, and with the contact count.
     */
    private var activeSphereCount: Int = 9
    private val minSphereCount = 6
    private val sphereTextureIds = intArrayOf(GlViewDrawableIds.balloon_sphere0_0, GlViewDrawableIds.balloon_sphere0_1, GlViewDrawableIds.balloon_sphere0_2, GlViewDrawableIds.balloon_sphere0_3, GlViewDrawableIds.balloon_sphere0_4, GlViewDrawableIds.balloon_sphere0_5, GlViewDrawableIds.balloon_sphere0_6, GlViewDrawableIds.balloon_sphere0_7, GlViewDrawableIds.balloon_sphere0_8)
    private val burstSoundIds = intArrayOf(GlViewRawIds.burst_min, GlViewRawIds.burst_medium, GlViewRawIds.burst_large, GlViewRawIds.burst_largest)
    private val spheres = Array(9) { Bubble(it.toShort(), true) }
    /**
     * Starts as the same array as spheres, so the in-place depth sort in onDrawFrame also reorders
     * spheres until recreateBalloonSphere replaces it with a copied slice.
     */
    private var activeSpheres: Array<Bubble> = spheres
    /**
     * Nine rows of three textures, one row per entry of sphereTextureIds, handed to sceneBatch
     * each frame.
     */
    private val renderPasses: Array<Array<Texture?>>
    private var fallbackVibrator: Vibrator? = null
    private var viewWidth: Int = 0
    private var insetX: Int = 0
    private var viewHeight: Int = 0
    private var insetY: Int = 0
    /**
     * Start of the current fade-in. While it is 0, elapsed time is far above introDurationMs, so
     * animationProgress is 1 from the first frame.
     */
    private var resetTimeMs: Long = 0L

    init {
        // Every row has its own sphere texture; the FBO target and the third texture are shared by all rows.
        val fboTexture: Texture = FboRenderTarget()
        val redTexture = Texture()
        renderPasses = Array(9) { arrayOfNulls<Texture>(3) }
        for (i in 0 until 9) {
            renderPasses[i][0] = Texture()
            renderPasses[i][1] = fboTexture
            renderPasses[i][2] = redTexture
        }
        initSound()
    }

    /**
     * Counts contact manifolds that hold at least one contact point, not the total number of
     * points. onDrawFrame compares the result with activeSphereCount.
     */
    private fun countContacts(): Int {
        val dynamicsWorld = mDynamicsWorld!!
        val dispatcher = dynamicsWorld.dispatcher
        var contactCount = 0
        for (manifold in dispatcher.internalManifoldPointer) {
            if (manifold!!.numContacts > 0) {
                contactCount++
            }
        }
        return contactCount
    }

    private fun loadTexture(texture: Texture?, id: Int) {
        texture!!.loadTexture(context, id)
    }

    private fun loadShader(shader: ShaderProgram, path: String, frag: String) {
        shader.loadShaders(context, path, frag)
    }

    /**
     * Gives every active sphere a fresh body, removing the old one first if it is still in the
     * world, and makes it visible again with its pop effect cleared. Passing true creates bodies
     * from the bottom. Also restarts the intro counter.
     */
    private fun restartBalloonSphere(isFromBottom: Boolean) {
        for (sphere in activeSpheres) {
            if (sphere.isOnScreen) {
                mDynamicsWorld!!.removeRigidBody(sphere.body)
            }
            mDynamicsWorld!!.addRigidBody(sphere.createBody(isFromBottom))
            sphere.isEffectActive = false
            sphere.isVisible = true
        }
        introRunning = true
        introStep = 0
        RelaxLogger.debug(TAG, "[restartBalloonSphere] isFromBottom  = $isFromBottom")
    }

    /**
     * Returns false when the body's position has a NaN component. In that case the body is
     * replaced with a new one from the bottom and the sphere gets no rotation impulse this frame.
     * Otherwise x and y are kept within ±(100 − radius), inside the walls at ±100.
     */
    private fun clampSphere(sphere: Bubble): Boolean {
        val transform = Transform()
        sphere.body!!.motionState.getWorldTransform(transform)
        val position = floatArrayOf(transform.origin.x, transform.origin.y, transform.origin.z)
        val radius = sphere.radius
        if (java.lang.Float.isNaN(position[0]) || java.lang.Float.isNaN(position[1]) || java.lang.Float.isNaN(position[2])) {
            mDynamicsWorld!!.removeRigidBody(sphere.body)
            val newBody = sphere.createBody(true)
            mDynamicsWorld!!.addRigidBody(newBody)
            return false
        }
        position[0] = MathUtils.clamp(position[0], -100.0f + radius, 100.0f - radius)
        position[1] = MathUtils.clamp(position[1], -100.0f + radius, 100.0f - radius)
        // The z range follows the surface aspect. For example, with width 400, height 800, no
        // insets and radius 20, z is clamped to [−180, 180], matching the wall positions set in
        // applyPushForce.
        position[2] = MathUtils.clamp(position[2], (viewHeight - insetY * 2) * -100.0f / viewWidth + radius, (viewHeight - insetX * 2) * 100.0f / viewWidth - radius)
        sphere.setPosition(position)
        return true
    }

    private fun updateRotation() {
        // Advances currentRotation by a fixed rotationStep each frame until it is within 0.001 of
        // targetRotation, and re-blends every active sphere's colour at each step.
        if (Math.abs(targetRotation - currentRotation) > 0.001) {
            currentRotation += rotationStep
            for (sphere in activeSpheres) {
                sphere.blendColor(currentRotation)
            }
        }
    }

    private fun updateSphereTargets(width: Int, height: Int) {
        for (sphere in activeSpheres) {
            sphere.tint = floatArrayOf(camera.getY(0f, 0f, sphere.radius), width.toFloat(), height.toFloat())
        }
    }

    private fun recreateBalloonSphere(isFromBottom: Boolean): Boolean {
        // Picks a new count in 6..9 that always differs from the current one. A repeat is nudged
        // up, or down from 9; for example, current 9 and roll 9 gives 8.
        var newCount = (minSphereCount..9).random()
        if (newCount == activeSphereCount) {
            if (activeSphereCount < 9) {
                newCount++
            } else {
                newCount--
            }
        }
        activeSphereCount = newCount
        // Chooses a start index so the contiguous window fits inside the nine spheres; a count of
        // 6 allows starts 0..3.
        val startIdx = (0..9 - activeSphereCount).random()
        activeSpheres = spheres.copyOfRange(startIdx, startIdx + activeSphereCount)
        var created = false
        // Only spheres whose bodies are not in the world get new ones. The return value says
        // whether any were added.
        for (sphere in activeSpheres) {
            if (!sphere.isOnScreen) {
                mDynamicsWorld!!.addRigidBody(sphere.createBody(isFromBottom))
                sphere.isEffectActive = false
                sphere.isVisible = true
                created = true
            }
        }
        sceneBatch.setShapes(activeSpheres)
        RelaxLogger.debug(TAG, "[recreateBalloonSphere] isFromBottom  = $isFromBottom")
        return created
    }

    private fun updateIntro() {
        if (introRunning) {
            if (introStep < 2) {
                introStep = (introStep + 1).toShort()
            } else {
                introRunning = false
            }
        }
    }

    private fun playPopSound(radius: Int) {
        // Uses the music-stream volume as a 0..1 fraction for both channels, for example 6 of 15
        // gives 0.4. Falls back to full volume when there is no AudioManager.
        val audioRatio = audioManager?.let {
            it.getStreamVolume(3).toFloat() / it.getStreamMaxVolume(3)
        }
        val vibrationType: Int
        // Radius picks the sound and waveform: up to 20 uses sound 0, up to 25 sound 1, up to 30
        // sound 2, and anything larger sound 3. For example, radius 22 plays mSoundIds[1] with
        // vibration type 0.
        currentSoundId = when {
            radius <= 20 -> {
                vibrationType = 68
                mSoundIds[0]
            }
            radius <= 25 -> {
                vibrationType = 0
                mSoundIds[1]
            }
            radius <= 30 -> {
                vibrationType = 1
                mSoundIds[2]
            }
            else -> {
                vibrationType = 69
                mSoundIds[3]
            }
        }
        soundPool!!.play(currentSoundId, audioRatio ?: 1.0f, audioRatio ?: 1.0f, 1, 0, 1.0f)
        if (Build.VERSION.SDK_INT >= 26) {
            vibrate(vibrationType)
        }
    }

    /**
     * Returns false while a pop is still pending from the current frame. Otherwise it returns what
     * startEffect reports for the hit sphere.
     */
    fun handleTouch(x: Int, y: Int): Boolean {
        if (touchedSphere != null) {
            return false
        }
        // Converts pixels to normalised coordinates in −1..1 with y flipped. Touch (300, 100) on a
        // 400×400 view gives (0.5, 0.5), which scales to world y = 50 and z = 50. Width maps to
        // ±100 and height keeps the aspect ratio.
        val screenX = x * 2.0f / viewWidth - 1.0f
        val screenY = 1.0f - y * 2.0f / viewHeight
        var maxX = Float.NEGATIVE_INFINITY
        var sphereTouched: Bubble? = null
        for (sphere in activeSpheres) {
            if (!sphere.isEffectActive) {
                val deltaX = screenX * 100.0f - sphere.position[1]
                val deltaY = viewHeight * 100.0f / viewWidth * screenY - sphere.position[2]
                // Among spheres not already popping, picks the one with the largest x inside its
                // radius, which is the sphere nearest the eye.
                if (Vector2f(deltaX, deltaY).length() < sphere.radius && sphere.position[0] > maxX) {
                    maxX = sphere.position[0]
                    sphereTouched = sphere
                }
            }
        }
        if (sphereTouched != null) {
            playPopSound(sphereTouched.radius.toInt())
            return sphereTouched.startEffect()
        }
        return false
    }

    /**
     * Moves the first two collision objects, the static boxes initPhysicsWorld adds at z = −100
     * and z = +100, so that the floor and ceiling fit the surface. For example, width 400 and
     * height 800 with no insets place them at −200 and +200. Needs at least two bodies in the
     * world.
     */
    private fun applyPushForce(width: Int, height: Int) {
        if (mDynamicsWorld == null || mDynamicsWorld!!.collisionObjectArray.size < 2) {
            return
        }
        val component0 = mDynamicsWorld!!.collisionObjectArray.getQuick(0) as RigidBody
        val component1 = mDynamicsWorld!!.collisionObjectArray.getQuick(1) as RigidBody
        val momentum0 = Transform()
        momentum0.setIdentity()
        momentum0.origin.set(Vector3f(0f, 0f, (insetY * 2 - height) * 100.0f / width))
        component0.setCenterOfMassTransform(momentum0)
        val momentum1 = Transform()
        momentum1.setIdentity()
        momentum1.origin.set(Vector3f(Vector3f(0f, 0f, (height - insetX * 2) * 100.0f / width)))
        component1.setCenterOfMassTransform(momentum1)
    }

    /**
     * Loads the four burst sounds into a single-stream pool; the indices in mSoundIds follow
     * burstSoundIds order, which playPopSound relies on.
     */
    private fun initSound() {
        val audioAttributes = AudioAttributes.Builder().setLegacyStreamType(3).build()
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build()
        if (soundPool != null) {
            mSoundIds = IntArray(burstSoundIds.size)
            for (i in burstSoundIds.indices) {
                mSoundIds[i] = soundPool!!.load(context, burstSoundIds[i], 1)
            }
        }
        audioManager = context.getSystemService("audio") as AudioManager
    }

    /**
     * Looks up the linear-motor service once and caches it. Any exception, including a failed cast
     * or the class not being present, falls back to the standard vibrator.
     */
    private fun vibrate(effectType: Int) {
        try {
            if (linearMotorVibrator == null) {
                linearMotorVibrator = context.getSystemService("linearmotor") as LinearmotorVibrator
            }
            if (linearMotorVibrator != null) {
                linearMotorVibrator!!.vibrate(WaveformEffect.Builder().setEffectType(effectType).build())
            } else {
                vibrateFallback()
            }
        } catch (e: NoClassDefFoundError) {
            RelaxLogger.error(TAG, "vibrate: No class found!")
            vibrateFallback()
        } catch (e: Exception) {
            RelaxLogger.error(TAG, "vibrate: exception: $e")
            vibrateFallback()
        }
    }

    /**
     * Runs on the GL thread from onSurfaceCreated, before the world exists.
     */
    private fun initGlResources() {
        mShaderProgramBackground = com.b.a.b.a_2(context)
        backgroundSquare = ScreenQuad()
        QuadMesh.companion.initialize()
        for (sphere in spheres) {
            sphere.onUpdate()
        }
        loadShader(balloonShader, "balloon/vertexTex.glsl", "balloon/fragTex.glsl")
        for (i in renderPasses.indices) {
            loadTexture(renderPasses[i][0], sphereTextureIds[i])
        }
        // Row 0's third texture is the one Texture instance shared by all rows, so this single
        // load covers every row.
        loadTexture(renderPasses[0][2], GlViewDrawableIds.balloon_sphere_red)
        sceneBatch.setShapes(activeSpheres)
        sceneBatch.renderer = balloonShader
        sceneBatch.setListener(camera)
    }

    /**
     * If a world already exists, only re-adds the sphere bodies instead of building a new world.
     */
    private fun initPhysicsWorld() {
        if (mDynamicsWorld != null) {
            restartBalloonSphere(false)
            return
        }
        val collisionConfig: CollisionConfiguration = DefaultCollisionConfiguration()
        val collisionDispatcher = CollisionDispatcher(collisionConfig)
        val min = Vector3f(-10000.0f, -10000.0f, -10000.0f)
        val max = Vector3f(10000.0f, 10000.0f, 10000.0f)
        val broadphase = AxisSweep3(min, max, 1024)
        val constraintSolver = SequentialImpulseConstraintSolver()
        mDynamicsWorld = DynamicsWorld(collisionDispatcher, broadphase, constraintSolver, collisionConfig)
        // Gravity acts along +z, the screen's upward axis for the camera set in onSurfaceCreated,
        // so spheres drift toward the top wall.
        mDynamicsWorld!!.setGravity(Vector3f(0.0f, 0.0f, 8.0f))
        // Six static boxes (mass 0), with Bullet half extents of 1000×1000×1, sit at ±100 on each
        // axis and close the space. The first two are the z walls that applyPushForce later moves.
        val sizes = arrayOf(floatArrayOf(1000.0f, 1000.0f, 1.0f), floatArrayOf(1000.0f, 1000.0f, 1.0f), floatArrayOf(1000.0f, 1.0f, 1000.0f), floatArrayOf(1000.0f, 1.0f, 1000.0f), floatArrayOf(1.0f, 1000.0f, 1000.0f), floatArrayOf(1.0f, 1000.0f, 1000.0f))
        val positions = arrayOf(floatArrayOf(0.0f, 0.0f, -100.0f), floatArrayOf(0.0f, 0.0f, 100.0f), floatArrayOf(0.0f, -100.0f, 0.0f), floatArrayOf(0.0f, 100.0f, 0.0f), floatArrayOf(-100.0f, 0.0f, 0.0f), floatArrayOf(100.0f, 0.0f, 0.0f))
        val localInertia = Vector3f(0.0f, 0.0f, 0.0f)
        for (i in 0..5) {
            val collisionShape: CollisionShape = BoxShape(Vector3f(sizes[i][0], sizes[i][1], sizes[i][2]))
            val transform = Transform()
            transform.setIdentity()
            transform.origin.set(Vector3f(positions[i][0], positions[i][1], positions[i][2]))
            val motionState = DefaultMotionState(transform)
            val rigidBodyInfo = RigidBodyConstructionInfo(0.0f, motionState, collisionShape, localInertia)
            val rigidBody = RigidBody(rigidBodyInfo)
            mDynamicsWorld!!.addRigidBody(rigidBody)
        }
        for (sphere in activeSpheres) {
            mDynamicsWorld!!.addRigidBody(sphere.createBody(false))
        }
    }

    fun setInsetX(x: Int) {
        insetX = x
    }

    fun setInsetY(y: Int) {
        insetY = y
    }

    override fun onDrawFrame(gl: GL10) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)
        GLES30.glEnable(GLES30.GL_CULL_FACE)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        GLES30.glDisable(GLES30.GL_DEPTH_TEST)
        // The background program is bound and given the view size before the quad is drawn; depth
        // testing stays off, so the spheres are composited over it in sort order.
        mShaderProgramBackground.g()
        mShaderProgramBackground.a(viewWidth, viewHeight)
        backgroundSquare.draw()
        updateIntro()
        updateRotation()
        if (activeSpheres.size > 1) {
            activeSpheres.sortWith(BalloonDepthComparator())
        }
        sceneBatch.renderer = balloonShader
        sceneBatch.setListener(camera)
        sceneBatch.setTextures(renderPasses)
        val elapsed = System.currentTimeMillis() - resetTimeMs
        // Fade-in progress from 0 to 1 over introDurationMs; 250 ms after a reset it is 0.25.
        animationProgress = if (elapsed < introDurationMs) elapsed.toFloat() / introDurationMs else 1.0f
        sceneBatch.draw(animationProgress)
        val timeStep = 0.016666f
        // A zero result from stepSimulation respawns the spheres from the bottom. On the second
        // such frame the whole world is discarded and rebuilt, and the walls are refitted to the
        // current view size.
        if (mDynamicsWorld!!.stepSimulation(timeStep, 0) == 0) {
            restartBalloonSphere(true)
            idleFrames++
            if (idleFrames == 2) {
                mDynamicsWorld = null
                initPhysicsWorld()
                applyPushForce(viewWidth, viewHeight)
                idleFrames = 0
            }
        }
        var rotationType = Bubble.RotImpulseType.NORMAL_ROT_IMPULSE
        var offScreenCount = 0
        // Invisible spheres lose their bodies once, and isOnScreen prevents a second removal.
        for (sphere in activeSpheres) {
            if (!sphere.isVisible) {
                offScreenCount++
                if (sphere.isOnScreen) {
                    mDynamicsWorld!!.removeRigidBody(sphere.body)
                    sphere.isOnScreen = false
                }
            }
        }
        // When every active sphere is invisible, the timer restarts the fade-in and a new set is
        // spawned. The rest of the frame is skipped.
        if (offScreenCount == activeSphereCount) {
            resetTimeMs = System.currentTimeMillis()
            recreateBalloonSphere(true)
            return
        }
        // More touching manifolds than spheres switches every sphere to the reverse rotation
        // impulse for this frame.
        if (countContacts() > activeSphereCount) {
            rotationType = Bubble.RotImpulseType.REVERSE_ROT_IMPULSE
        }
        for (sphere in activeSpheres) {
            sphere.updateEffect()
            // A sphere whose pop effect has started loses its body here and becomes touchedSphere,
            // which the remaining spheres receive in applyRotImpulse. It is cleared at the end of
            // the frame.
            if (sphere.isEffectActive && sphere.isOnScreen) {
                touchedSphere = sphere
                mDynamicsWorld!!.removeRigidBody(sphere.body)
                sphere.isOnScreen = false
            } else if (clampSphere(sphere)) {
                sphere.applyRotImpulse(touchedSphere, rotationType)
            }
        }
        touchedSphere = null
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        viewWidth = width
        viewHeight = height
        // Runs after onSurfaceCreated has built the world, so the z walls can be moved to the new
        // size.
        applyPushForce(width, height)
        camera.setAspect(width.toFloat(), height.toFloat())
        lightCamera.setAspect(width.toFloat(), height.toFloat())
        updateSphereTargets(width, height)
        // Every row shares this one FboRenderTarget, so a single allocation at surface size serves
        // all of them.
        val fboTexture = renderPasses[0][1] as FboRenderTarget?
        fboTexture!!.createFbo(width, height, FboRenderTarget.FboFormat.FBO_FLOAT)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        initGlResources()
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        // The eye on +x looking at the origin with z up makes world y the screen's horizontal axis
        // and z its vertical one, which handleTouch and clampSphere assume.
        val eye = android.renderscript.Float3(100f, 0f, 0f)
        val center = android.renderscript.Float3(0f, 0f, 0f)
        val up = android.renderscript.Float3(0f, 0f, 1f)
        val lightEye = android.renderscript.Float3(100f, 10f, 30f)
        val lightCenter = android.renderscript.Float3(0f, 0f, 0f)
        val lightUp = android.renderscript.Float3(0f, 0f, 1f)
        lightCamera.lookAt(lightEye, lightCenter, lightUp, 1.0f)
        camera.lookAtWithShadow(eye, center, up, 1.0f, lightEye, lightCenter, lightUp)
        initPhysicsWorld()
    }

    /**
     * Caches the system vibrator; a predefined effect is only played on API 29 and later, and
     * older versions get no vibration.
     */
    private fun vibrateFallback() {
        if (fallbackVibrator == null) {
            fallbackVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= 29) {
            fallbackVibrator?.let {
                val vibrationEffect = VibrationEffect.createPredefined(0)
                it.vibrate(vibrationEffect)
            }
        }
    }
}
