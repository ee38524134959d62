/*
 * Builds the start screen: a spinning planet, a halo that faces the camera, a gyroscope camera and
 * one directional light. Every update ticks a state manager that runs FadeIn, then Stay, then
 * FadeOut. startExit moves the scene into FadeOut. The fade listeners pass state start and finish
 * out through StartSceneEvent to registered IStartSceneListener objects. The camera, planet, light
 * and state manager exist only after onCreate.
 */
package com.valberen.vfxsdk.start

import com.valberen.vfxsdk.RelaxModel
import com.valberen.vfxsdk.RelaxWorld
import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.common.Event
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleStateManager
import com.valberen.vfxsdk.o3d.baseframe.state.State
import com.valberen.vfxsdk.o3d.baseframe.utils.Hardware
import com.valberen.vfxsdk.o3d.baseframe.utils.PerformanceChecker
import com.valberen.vfxsdk.o3d.baseframe.world.display.SurfaceViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.display.TextureViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FLight
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraRT
import com.valberen.vfxsdk.o3d.filament.LightManager

class StartScene(name: String, world: RelaxWorld) : FScene<RelaxWorld>(name, world),
    ActorAction.IActionActorGetter {

    /**
     * The ordinals of these values serve as the integer state ids given to the state manager.
     */
    enum class StateType {
        FadeIn,
        Stay,
        FadeOut
    }

    val camera: StartCamera
        get() {
            return mCamera
        }

    val surfaceViewRenderTarget: SurfaceViewRenderTarget
        get() {
            // Looks up camera component 3 and casts it to ComCameraRT. This throws if that
            // component is of another type.
            return (mCamera.getCreateComponent(3) as ComCameraRT).surfaceViewRenderTarget
        }

    val textureViewRenderTarget: TextureViewRenderTarget
        get() {
            return (mCamera.getCreateComponent(3) as ComCameraRT).textureViewRenderTarget
        }
    val event: StartSceneEvent
        get() {
            return mEvent
        }

    /**
     * These lateinit fields are set in onCreate. Reading them earlier, including through the
     * camera property, throws.
     */
    private lateinit var mLight: FLight

    private lateinit var mCamera: StartCamera

    private lateinit var mPlanet: RelaxPlanet

    private lateinit var mStateManager: SimpleStateManager

    private var mEvent = StartSceneEvent()


    /**
     * Sets the renderer's resolution scale, so it must run after mCamera exists.
     */
    private fun initQuality() {
        mCamera.renderer.apply {
            val scale =
                if (PerformanceChecker.getPerformanceLevel().ordinal <= PerformanceChecker.PerformanceLevel.Medium.ordinal) {
                    world.options.mediumResolutionScale
                } else {
                    0.9f
                }
            // On an MTK CPU the scale is 0.8 whatever the performance level.
            resolutionScale = if (Hardware.getCPUType() == Hardware.CPU_TYPE.MTK) 0.8F else scale
        }
    }

    /**
     * Registers the three states under their enum ordinals and makes FadeIn the default. Every
     * state gets this scene as its actor getter so it can reach the scene.
     */
    private fun initState() {
        mStateManager = SimpleStateManager()
        StateType.FadeIn.let {
            mStateManager.setDefaultStateType(it.ordinal)

            val f = StartSceneStateFadein(it.ordinal)
            f.setActorGetter(this)
            f.setListener(FadeInStateListener())
            mStateManager.addState(it.ordinal, f)
        }
        StateType.Stay.let {
            val f = StartSceneStateStay(it.ordinal)
            f.setActorGetter(this)
            mStateManager.addState(it.ordinal, f)
        }
        StateType.FadeOut.let {
            // The FadeOut slot holds StartSceneFadeoutV2, not StartSceneFadeout.
            val f = StartSceneFadeoutV2(it.ordinal)
            f.setActorGetter(this)
            f.setListener(FadeoutStateListener())
            mStateManager.addState(it.ordinal, f)
        }

        // Starts the manager, which begins from the default state, FadeIn.
        mStateManager.active()
    }

    /**
     * Offers the action to the scene first. If the scene is not accepted, it tries each valid
     * component in order and stops at the first one that takes it.
     */
    override fun setActionActor(action: ActorAction) {
        if (!action.tryConvertActor(this, this)) {
            for (i in 0 until mComponents.getSize()) {
                getValidComponent(i)?.apply {
                    if (action.tryConvertActor(this, this@StartScene)) {
                        return
                    }
                }
            }
        }
    }

    /**
     * The order matters here: the camera must exist before initQuality reads its renderer, and
     * initState runs last so the states start after every object has been created.
     */
    override fun onCreate() {

        mPlanet = createRelaxPlanet("Planet")
        val halo = createRelaxHalo("Halo")
        mPlanet.loader.apply {
            loadGLB(world.options.planetName)
        }
        mPlanet.rotateSpeed = 0.5f
        // The planet is shrunk to 0.018 and tilted −45 about Z.
        mPlanet.transform.root.setScale(0.018f, 0.018f, 0.018f)
        mPlanet.transform.root.setEulerAngle(0.0f, 0.0f, -45.0f)
        halo.loader.apply {
            loadGLB(world.options.planetHaloName)
        }
        halo.setEmissiveFactorColor(0f, 0.2f, 0.4f)

        mCamera = createStartCamera().apply {
            // The camera sits 12 units out on Z with a 60 field of view and clip planes from 0.1
            // to 100.
            transform.root.setPosition(0.0f, 0.0f, 12.0f)
            setProjection(60.0f, 0.1f, 100f)
        }

        mLight = createFlight(LightManager.Type.DIRECTIONAL).apply {
            intensity = 100_000f
            castShadow = false
            transform.root.setEulerAngle(20.0f, 110.0f, 0.0f)
        }

        setBackgroundColor(0f, 0f, 0f, 1.0f)
        initQuality()
        initState()
    }

    override fun onEnable() {
    }

    override fun onUpdate(time: TimeParam) {
        // All state transitions and fade timing are driven by this tick.
        mStateManager.tick(time.deltaTime)
    }

    override fun onLateUpdate(time: TimeParam) {

    }

    override fun onDisable() {
    }

    override fun onDestroy() {
        // Drops every listener and every state when the scene is destroyed.
        event.clear()
        mStateManager.clear()
    }

    override fun onObjectAdd(obj: Object) {
    }

    override fun onObjectRemove(obj: Object) {

    }

    /**
     * Each factory builds the object with this scene and registers it through createObject before
     * returning it.
     */
    fun createRelaxModel(name: String = ""): RelaxModel {
        return RelaxModel(this, name).also {
            createObject(it)
        }
    }

    fun createRelaxPlanet(name: String = ""): RelaxPlanet {
        return RelaxPlanet(this, name).also {
            createObject(it)
        }
    }

    fun createRelaxHalo(name: String = ""): RelaxHalo {
        return RelaxHalo(this, name).also {
            createObject(it)
        }
    }

    fun createStartCamera(): StartCamera {
        return StartCamera(this).also {
            createObject(it)
        }
    }

    /**
     * A request made while FadeIn or FadeOut is current does nothing. During Stay, or when no
     * state is current, it switches to FadeOut.
     */
    fun startExit() {
        mStateManager.currentState?.apply {
            if (stateType == StateType.FadeOut.ordinal || stateType == StateType.FadeIn.ordinal) {
                return
            }
        }

        mStateManager.activeState(StateType.FadeOut.ordinal)
    }

    /**
     * FadeIn reports only its finish, while FadeOut reports both its start and its finish.
     */
    inner class FadeInStateListener : State.IStateListener {
        override fun onStateActive(state: State) {

        }

        override fun onStateFinish(state: State) {
            mEvent.handleFadeInOver()
        }
    }

    inner class FadeoutStateListener : State.IStateListener {
        override fun onStateActive(state: State) {
            mEvent.handleFadeoutStart()
        }

        override fun onStateFinish(state: State) {
            mEvent.handleFadeoutOver()
        }
    }

    interface IStartSceneListener {
        fun onFadeInOver(scene: StartScene)

        fun onFadeoutStart(scene: StartScene)

        fun onFadeoutOver(scene: StartScene)
    }

    /**
     * Each handler calls the matching callback on every registered listener and passes the outer
     * scene.
     */
    inner class StartSceneEvent : Event<IStartSceneListener>() {
        fun handleFadeInOver() {
            iterator().forEach {
                it.onFadeInOver(this@StartScene)
            }
        }

        fun handleFadeoutStart() {
            iterator().forEach {
                it.onFadeoutStart(this@StartScene)
            }
        }

        fun handleFadeoutOver() {
            iterator().forEach {
                it.onFadeoutOver(this@StartScene)
            }
        }
    }
}
