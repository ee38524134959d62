/*
 * Builds and runs an interactive 3D scene. On creation it loads lighting, a skybox, eight glTF
 * models and three invisible touch areas, and places each one at fixed world coordinates. It then
 * sets render quality from the device's performance level and CPU type, and registers five states
 * in a SimpleStateManager that starts in FadeIn. Each frame, onUpdate ticks that manager, whose
 * states reach the scene's objects through setActionActor. Events from the camera transform, the
 * touchable models, the areas and the states all go to one optional IRelaxSceneListener, and
 * approachModel and handleClickArea act only while the Free state is current.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.common.Color
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleStateManager
import com.valberen.vfxsdk.o3d.baseframe.state.State
import com.valberen.vfxsdk.o3d.baseframe.utils.Hardware
import com.valberen.vfxsdk.o3d.baseframe.utils.LogUtils
import com.valberen.vfxsdk.o3d.baseframe.utils.PerformanceChecker
import com.valberen.vfxsdk.o3d.baseframe.world.display.SurfaceViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.display.TextureViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComAnimation
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComSphereCull
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComTransform
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FLight
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraFreeMove
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraRT
import com.valberen.vfxsdk.o3d.filament.LightManager
import com.valberen.vfxsdk.o3d.filament.View

import java.util.ArrayList

/**
 * The scene listens to its own camera's root transform and is the actor getter handed to every
 * state, so states act on it or its components.
 */
class RelaxScene(name: String, world: RelaxWorld) : FScene<RelaxWorld>(name, world), ComTransform.Transform.ITransformUpdateListener, ActorAction.IActionActorGetter {
    /**
     * These lateinit fields are assigned only in onCreate, so the getters further down throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mStone: RelaxStrangeModel
    private lateinit var mPlant: RelaxStrangeModel
    private lateinit var mRelic: RelaxStrangeModel
    private lateinit var mStonePiece: RelaxModel
    private lateinit var mPlantPiece: RelaxModel
    private lateinit var mRelicPiece: RelaxModel
    private lateinit var mAurora: RelaxModel
    private lateinit var mTerrain: RelaxModel
    private lateinit var mFreeCamera: RelaxCamera

    private var mLight: FLight? = null

    private var mListener: IRelaxSceneListener? = null

    /**
     * List order matters: getTouchModel returns the first model whose box the ray hits, and
     * getModelByName returns the first name match.
     */
    private val mTouchModels = ArrayList<RelaxStrangeModel>()
    private val mTouchAreas = ArrayList<RelaxArea>()
    private val mStateManager = SimpleStateManager()
    /**
     * getCameraDefaultPos returns this same instance, not a copy, so a caller who changes it
     * changes the scene's stored default.
     */
    private val mCameraDefaultPosition = Vector3(-30.9f, 2.3f, 41.9f)
    /**
     * Set through setTargetModel or approachModel and read by ApproachingStateListener when the
     * Approaching state starts and finishes.
     */
    private var mTargetModel : RelaxStrangeModel? = null

    /**
     * Each state is keyed by its ordinal both when registered and when activated, and isFreeState
     * compares ordinals too, so reordering entries keeps these uses consistent.
     */
    enum class StateType{
        FadeIn,
        Free,
        Approaching,
        Approached,
        Recover,
    }

    /**
     * Example: approachModel("Stone") while Free sets the target to mStone and activates
     * Approaching. An unknown name while Free clears the target to null and changes no state.
     * Outside Free the call is ignored entirely.
     */
    fun approachModel(modelName:String){
        if(!isFreeState()){
            return
        }
        val model = getModelByName(modelName)
        setTargetModel(model)
        if(mTargetModel != null){
            mStateManager.activeState(StateType.Approaching.ordinal)
        }
    }

    /**
     * Unlike approachModel, this activates Recover whatever the current state is.
     */
    fun recoverCamera(){
        mStateManager.activeState(StateType.Recover.ordinal)
    }
    /**
     * Order matters here: the camera exists before initQuality reads its renderer, every object
     * exists before initState starts the state manager, and the cull component is linked to the
     * camera last.
     */
    override fun onCreate() {
        loadIBL(world.options.iblName)
        loadSkybox(world.options.skyboxName)
        enableTextureSkyBox(true)

        mFreeCamera = createRelaxCamera()
        mFreeCamera.setListener(RelaxCameraListener())
        mFreeCamera.transform.root.setPosition(mCameraDefaultPosition)
        // The component with id 2 is cast with !!, so creation fails with an exception if the
        // camera lacks it or it has another type; its move speed is set to zero.
        val comCameraFreeMove = mFreeCamera.getComponent<ComCameraFreeMove>(2)!!
        comCameraFreeMove.moveSpeed = 0f
        // Quaternion.tempA is a shared scratch value, filled and consumed at once so that no other
        // use can overwrite it between fromEulerAngle and setRotation.
        val tempA = Quaternion.tempA
        Quaternion.fromEulerAngle(tempA, 5f, -72f, 0f)
        mFreeCamera.transform.root.setRotation(tempA)
        // From here on, every move or rotation of the camera root calls onTransformUpdate or
        // onPositionUpdate on this scene.
        mFreeCamera.transform.root.transformEvent.addListener(this)

        // The fog options are read, edited and written back through the setter, so the view
        // receives the whole edited set.
        val view = mFreeCamera.view
        val fogOption = view.fogOptions
        fogOption.distance = 6f
        fogOption.height = 0f
        fogOption.density = 0.15f
        fogOption.heightFalloff = 1f
        fogOption.fogColorFromIbl = true
        fogOption.enabled = true
        view.fogOptions = fogOption

        // 降低HDR buffer质量
        val renderQuality = view.renderQuality
        renderQuality.hdrColorBuffer = View.QualityLevel.LOW
        view.renderQuality = renderQuality

        // Objects are created and registered first, then filled from the asset names in world
        // options. Only Plant, Stone and Relic are the strange, interactive kind.
        mTerrain = createRelaxModel("Terrain")
        mAurora = createRelaxModel("Aurora")
        mPlant = createStrangeRelaxModel("Plant")
        mStone = createStrangeRelaxModel("Stone")
        mRelic = createStrangeRelaxModel("Relic")
        mPlantPiece = createRelaxModel("PlantPiece")
        mStonePiece = createRelaxModel("StonePiece")
        mRelicPiece = createRelaxModel("RelicPiece")
        loadModel(mTerrain, world.options.terrainName)
        loadModel(mAurora, world.options.auroraName)
        loadModel(mPlant, world.options.plantName)
        loadModel(mStone, world.options.stoneName)
        loadModel(mRelic, world.options.relicName)
        loadModel(mPlantPiece, world.options.plantPieceName)
        loadModel(mStonePiece, world.options.stonePieceName)
        loadModel(mRelicPiece, world.options.relicPieceName)

        // The aurora is unlit and emissive, casts and receives no shadows, and has its animation
        // started in Loop wrap mode.
        mAurora.renderer.castShadow = false
        mAurora.renderer.receiveShadow = false
        mAurora.emissiveFactor = 1f
        mAurora.renderer.enableLight = false
        mAurora.animation.playByProgress(0, 0, 1f, 0f, ComAnimation.WrapMode.Loop)

        // 将树，石头，神庙,的Model添加到touchModel列表中
        mTouchModels.add(mPlant)
        mTouchModels.add(mStone)
        mTouchModels.add(mRelic)

        // A single listener instance serves all three models; each callback tells them apart by
        // its model argument.
        val listener = StrangeModelListener()
        mPlant.setListener(listener)
        mStone.setListener(listener)
        mRelic.setListener(listener)

        // The terrain is shrunk to one hundredth of its asset size; the other models are scaled by
        // 0.5 to 1.
        mTerrain.transform.root.setScale(0.01f, 0.01f, 0.01f)

        mAurora.transform.root.setPosition(150f, -30f, 50f)
        mAurora.transform.root.setEulerAngle(0f, 50f, 0f)
        mAurora.transform.root.setScale(1f, 1f, 1f)

        // Fixed world placements. RelicPiece is later given exactly the same position as Relic.
        mPlant.transform.root.setPosition(-24.4f, 3.84f, 23.24f)
        mPlant.transform.root.setEulerAngle(0f, 0f, 0f)
        mPlant.transform.root.setScale(0.5f, 0.5f, 0.5f)
        mStone.transform.root.setPosition(-45.6f, 4.25f, 57.18f)
        mStone.transform.root.setEulerAngle(17f, 120f, -22f)
        mStone.transform.root.setScale(0.5f, 0.5f, 0.5f)
        mRelic.transform.root.setPosition(-17.00f, 3.00f, 60.48f)
        mRelic.transform.root.setEulerAngle(0f, -142f, 0f)
        mRelic.transform.root.setScale(0.5f, 0.5f, 0.5f)

        mPlantPiece.transform.root.setPosition(-25.56f, 4.15f, 19.16f)
        mPlantPiece.transform.root.setEulerAngle(0f,163f, 0f)
        mPlantPiece.transform.root.setScale(0.6f,0.6f, 0.6f)

        mStonePiece.transform.root.setPosition(-48.02f,7.39f, 58.14482f)
        mStonePiece.transform.root.setEulerAngle(-195f,-88f, -258f)
        mStonePiece.transform.root.setScale(0.8f,0.8f,0.8f)

        mRelicPiece.transform.root.setPosition(-17.00f, 3.00f, 60.48f)
        mRelicPiece.transform.root.setEulerAngle(-132f,0f, 0f)

        // Each area gets its own FNode in createRelaxArea, so hasNode is true for it when picking.
        var areaListener = RelaxAreaListener()
        var areaAurora = createRelaxArea("AreaAurora")
        areaAurora.setListener(areaListener)
        var areaTerrain = createRelaxArea("AreaTerrain")
        areaTerrain.setListener(areaListener)
        var areaPlanet = createRelaxArea("AreaPlanet")
        areaPlanet.setListener(areaListener)

        // Each area is a box: a world position plus three extents, and its world bounding box is
        // what the touch ray is tested against.
        areaAurora.transform.root.setPosition(9.2f, 63.2f, 110.9f)
        areaAurora.setAreaSize(76.17627f, 42.74295f, 31.46522f)

        areaTerrain.transform.root.setPosition(-63.75f, 0.5f, 22.45f)
        areaTerrain.setAreaSize(2.3996f, 6.442494f, 20.52503f)

        areaPlanet.transform.root.setPosition(36.2f, 15.3f, 44.7f)
        areaPlanet.setAreaSize(20.96657f, 31.46034f, 44.06254f)

        // Areas are tested only after every touch model, in this order.
        mTouchAreas.add(areaAurora)
        mTouchAreas.add(areaTerrain)
        mTouchAreas.add(areaPlanet)

        // initQuality also creates the directional light, so the light exists before the states
        // start.
        initQuality()
        initState()

        // 关联剔除相机
        val comSphereCull = addComponent(3) as ComSphereCull
        comSphereCull.setCullCamera(mFreeCamera)
    }
    override fun onLateUpdate(time: TimeParam) {
    }

    override fun onUpdate(time: TimeParam) {
        // All per-frame scene behaviour runs through the current state, which gets the frame's
        // deltaTime.
        mStateManager.tick(time.deltaTime)
    }
    override fun onObjectAdd(obj: Object) {
    }

    override fun onObjectRemove(obj: Object) {
    }
    override fun onEnable() {
    }

    override fun onDisable() {
    }

    /**
     * The registered states are dropped from the manager when the scene is destroyed.
     */
    override fun onDestroy() {
        mStateManager.clear()
    }

    /**
     * Each factory builds the object with this scene, registers it through createObject and
     * returns it; the name defaults to empty.
     */
    fun createRelaxModel(name: String = ""): RelaxModel{
        val relaxModel = RelaxModel(this, name)
        createObject(relaxModel)
        return relaxModel
    }

    fun createStrangeRelaxModel(name: String = "") : RelaxStrangeModel{
        val relaxStrangeModel = RelaxStrangeModel(this, name)
        createObject(relaxStrangeModel)
        return relaxStrangeModel
    }

    /**
     * Areas load no asset, so they are given a fresh FNode from the world engine here to carry
     * their transform and bounds.
     */
    fun createRelaxArea(name: String = "") : RelaxArea{
        val areaModel = RelaxArea(this, name)
        createObject(areaModel)
        val node = FNode(world.engine)
        areaModel.setNode(node)
        return areaModel
    }

    fun createRelaxCamera(): RelaxCamera{
        val camera = RelaxCamera(this)
        createObject(camera)
        return camera
    }

    /**
     * Creates one directional light at intensity 30000 with a fixed bluish colour, rotated by
     * Euler angles (150, 107, 0). The shadow flag comes from initQuality.
     */
    private fun createLight(enableShadow: Boolean){
        val tempA = Quaternion.tempA
        val flight = createFlight(LightManager.Type.DIRECTIONAL)
        flight.castShadow = enableShadow
        Quaternion.fromEulerAngle(tempA, 150f, 107f, 0f)
        flight.transform.root.setRotation(tempA)
        flight.intensity = 30000f
        flight.color = Color(0.338f, 0.607f, 0.792f, 1.0f)
    }

    private fun loadModel(model: RelaxModel, modelName: String){
        val loader = model.loader
        loader.loadGLB(modelName)
    }

    /**
     * Searches only the three touch models, so a name like "Terrain" returns null.
     */
    private fun getModelByName(name: String): RelaxStrangeModel?{
        for (model in mTouchModels){
            if(model.name == name){
                return  model
            }
        }
        return null
    }

    /**
     * Reports the camera's yaw: the Euler y angle goes through Math.restrictRoll before it reaches
     * the listener.
     */
    override fun onTransformUpdate(transform: ComTransform.Transform) {
        val tempA = Vector3.tempA
        transform.getEulerAngle(tempA)
        val angle = Math.restrictRoll(tempA.y)
        mListener?.onCameraAngleChange(angle)
    }

    /**
     * Only the x and z deltas are forwarded, so listeners see movement in the ground plane and dy
     * is dropped.
     */
    override fun onPositionUpdate(dx: Float, dy: Float, dz: Float) {
        mListener?.onCameraPositionChange(dx, dz)
    }

    /**
     * Every outward event of the scene goes through this one interface; a null listener silences
     * all of them.
     */
    interface IRelaxSceneListener{
        fun onCameraAngleChange(yAngle: Float)
        fun onCameraPositionChange(x: Float, z: Float)
        fun onAnimationOver(model: RelaxStrangeModel)
        fun onModelMerge(model: RelaxStrangeModel)
        fun onModelDisperse(model: RelaxStrangeModel)
        fun onModelDisperseFinish(model: RelaxStrangeModel)
        fun onModelEnterView(model: RelaxModel)
        fun onModelExitView(model: RelaxModel)

        /**
         * 返回模型在屏幕中的x, y坐标，以及模型半径与相机距离的比例
         */
        fun onModelInView(model: RelaxModel, x: Float, y: Float, ratio: Float)
        fun onStartApproachModel(model: RelaxStrangeModel)
        fun onStopApproachModel(model: RelaxStrangeModel)
        fun onFadeInOver()
        fun onCameraSlideMoveOver()
        fun onClickArea(area: RelaxArea)
    }

    /**
     * Starts at resolution 0.9 with shadows. Levels at or below Medium in enum order switch to
     * options.mediumResolutionScale and turn shadows off. MTK then subtracts 0.1 and also turns
     * shadows off. Example: a high-level MTK device gets 0.8 without shadows; if
     * mediumResolutionScale were 0.7, a medium MTK device would get 0.6.
     */
    private fun initQuality(){
        val options = world.options
        val renderer = mFreeCamera.renderer
        var resolution = 0.9f
        var enableShadow = true
        val performanceLevel = PerformanceChecker.getPerformanceLevel()
        val cpuType = Hardware.getCPUType()
        if(performanceLevel.ordinal <= PerformanceChecker.PerformanceLevel.Medium.ordinal){
            enableShadow = false
            resolution = options.mediumResolutionScale
        }

        if(cpuType == Hardware.CPU_TYPE.MTK){
            // MTK平台降低分辨率并关闭阴影
            resolution -= 0.1f
            enableShadow = false
        }

        renderer.setResolutionScale(resolution)
        createLight(enableShadow)
    }

    /**
     * FadeIn is the default state. Every state gets the scene as actor getter, but only FadeIn and
     * Approaching get listeners. active() runs only after all five are added, so any state can be
     * reached from the start.
     */
    private fun initState(){
        mStateManager.setDefaultStateType(StateType.FadeIn.ordinal)
        var stateFadeIn =  SceneStateFadeIn(StateType.FadeIn.ordinal).apply {
            setActorGetter(this@RelaxScene)
            setListener(FadeInOverListener())
        }
        mStateManager.addState(StateType.FadeIn.ordinal, stateFadeIn)

        var stateFree = SceneStateFree(StateType.Free.ordinal).apply {
            setActorGetter(this@RelaxScene)
        }
        mStateManager.addState(StateType.Free.ordinal, stateFree)

        var stateApproaching = SceneStateApproaching(StateType.Approaching.ordinal).apply {
            setActorGetter(this@RelaxScene)
        }
        mStateManager.addState(StateType.Approaching.ordinal, stateApproaching)
        stateApproaching.setListener(ApproachingStateListener())

        var approached = SceneStateApproached(StateType.Approached.ordinal).apply {
            setActorGetter(this@RelaxScene)
        }
        mStateManager.addState(StateType.Approached.ordinal, approached)

        var recoverState = SceneStateRecover(StateType.Recover.ordinal).apply {
            setActorGetter(this@RelaxScene)
        }
        mStateManager.addState(StateType.Recover.ordinal, recoverState)

        mStateManager.active()
    }

    /**
     * The action is offered first to the scene itself, then to each valid component in index
     * order, and stops at the first one that accepts. Null slots are skipped, and if none accepts
     * nothing more is done.
     */
    override fun setActionActor(action: ActorAction) {
        if(action.tryConvertActor(this, this)){
            return
        }

        for(index in 0 until mComponents.getSize()){
            val component = getValidComponent(index)
            if(component == null){
                continue
            }
            val success = action.tryConvertActor(component, this)
            if(success){
                break
            }
        }
    }

    /**
     * Only the end of FadeIn matters; it tells the listener the fade-in is over.
     */
    inner class FadeInOverListener : State.IStateListener{
        override fun onStateActive(state: State) {
        }

        override fun onStateFinish(state: State) {
            mListener?.onFadeInOver()
        }

    }

    /**
     * On start the current target is reported with !!. On finish the report is sent only if a
     * target is still set.
     */
    inner class ApproachingStateListener: State.IStateListener{
        override fun onStateActive(state: State) {
            mListener?.onStartApproachModel(mTargetModel!!)
        }

        override fun onStateFinish(state: State) {
            // 通知监听者停止接近目标模型
            val model = mTargetModel
            model?.let {
                mListener?.onStopApproachModel(model)
            }
        }

    }

    /**
     * False when the manager has no current state, for example after onDestroy cleared it.
     */
    private fun isFreeState() : Boolean{
        var currentState = mStateManager.currentState
        return currentState != null && currentState.stateType == StateType.Free.ordinal
    }

    inner class StrangeModelListener : RelaxStrangeModel.IRelaxStrangeModelListener{
        override fun onDisperseFinish(model: RelaxStrangeModel) {
            mListener?.onModelDisperseFinish(model)
        }

        override fun onPlayFinish(model: RelaxStrangeModel) {
            mListener?.onAnimationOver(model)
        }

        override fun onVisibleModel(model: RelaxStrangeModel) {
            mListener?.onModelEnterView(model)
        }
        override fun onInvisibleModel(model: RelaxStrangeModel) {
            mListener?.onModelExitView(model)
        }

        /**
         * Nothing is computed without a listener. The model centre is projected to viewport
         * coordinates, and ratio is radius over camera distance; for example, radius 2 at distance
         * 40 gives 0.05. Center and CameraPos live in the companion, so they are shared by every
         * scene instance.
         */
        override fun onKeepVisibleModel(model: RelaxStrangeModel) {
            mListener?.apply {
                mFreeCamera.worldToViewPort(Center, model.getCenter())
                mFreeCamera.transform.root.getPosition(CameraPos)
                val dis: Float = Vector3.distance(CameraPos, model.getCenter())
                val ratio: Float = model.getRadius() / dis
                onModelInView(model, Center.x, Center.y, ratio)
            }
        }

        override fun onStartDisperse(model: RelaxStrangeModel) {
            mListener?.onModelDisperse(model)
        }

        override fun onStartMerge(model: RelaxStrangeModel) {
            mListener?.onModelMerge(model)
        }
    }

    inner class RelaxCameraListener : RelaxCamera.IRelaxCameraListener{
        override fun onTouchMoveOver() {
            mListener?.onCameraSlideMoveOver()
        }
    }

    inner class RelaxAreaListener: RelaxArea.IRelaxAreaListener{
        override fun onVisibleModel(model: RelaxArea) {
            mListener?.onModelEnterView(model)
        }
        override fun onInvisibleModel(model: RelaxArea) {
            mListener?.onModelExitView(model)
        }

        /**
         * Same projection and ratio as for the strange models, applied to the area's centre and
         * radius.
         */
        override fun onKeepVisibleModel(model: RelaxArea) {
            mListener?.apply {
                mFreeCamera.worldToViewPort(Center, model.getCenter())
                mFreeCamera.transform.root.getPosition(CameraPos)
                val dis: Float = Vector3.distance(CameraPos, model.getCenter())
                val ratio: Float = model.getRadius() / dis
                onModelInView(model, Center.x, Center.y, ratio)
            }
        }
    }

    fun setListener(listener: IRelaxSceneListener?){
        this.mListener = listener
    }

    /**
     * Picks by list order, not by distance. Any hit model beats every area, even one nearer to the
     * camera. Models that are recovering or have no node are skipped, and so are areas without a
     * node or a valid sphere. It returns null when nothing is hit.
     */
    fun getTouchModel(x: Float, y: Float): RelaxModel?{
        // 根据屏幕坐标计算射线
        val rayStart = Vector3()
        val rayEnd = Vector3()
        mFreeCamera.viewPortToRay(rayStart, rayEnd, x, y)
        for(index in mTouchModels.indices){
            val model = mTouchModels[index]
            if(model.isRecover || !model.hasNode ){
                continue
            }
            // The scratch vectors are refilled by getWorldBoundingBox on each pass, so reusing
            // them across iterations is fine.
            val bottomCorner = Vector3.tempA
            val topCorner = Vector3.tempB
            model.getWorldBoundingBox(bottomCorner, topCorner)

            val isRayIntersectAABB = Math.isRayIntersectAABB(rayStart, rayEnd, bottomCorner, topCorner)

            if(isRayIntersectAABB){
                return model
            }
        }

        for(index in mTouchAreas.indices){
            val area = mTouchAreas[index]
            if(!area.hasNode || !area.isSphereValid()){
                continue
            }

            val bottomCorner = Vector3.tempA
            val topCorner = Vector3.tempB
            area.getWorldBoundingBox(bottomCorner, topCorner)

            val isRayIntersectAABB = Math.isRayIntersectAABB(rayStart, rayEnd, bottomCorner, topCorner)

            if(isRayIntersectAABB){
                return area
            }
        }
        return null
    }

    val cameraDefaultPos: Vector3 get() {
        return mCameraDefaultPosition
    }

    /**
     * Scratch vectors for the visibility callbacks, shared by both listener classes and all
     * instances, and used right after being filled.
     */
    companion object{
        private var Center: Vector3 = Vector3()
        private var CameraPos: Vector3 = Vector3()
    }

    /**
     * Passes the user's enable flag to the scene's enable control.
     */
    fun enableScene(enable: Boolean){
        mEnableControl.enableByUser(enable)
    }

    /**
     * One scratch vector serves both position getters; each call refills it before reading one
     * coordinate.
     */
    private val mCurrentCameraPos = Vector3()
    fun getCameraHorizontalPos(): Float{
        mFreeCamera.transform.root.getPosition(mCurrentCameraPos)
        return mCurrentCameraPos.x
    }

    fun getCameraVerticalPos(): Float{
        mFreeCamera.transform.root.getPosition(mCurrentCameraPos)
        // This getter returns the world z coordinate, while getCameraHorizontalPos returns x.
        return mCurrentCameraPos.z
    }

    /**
     * Returns the raw Euler y angle, not passed through Math.restrictRoll as in onTransformUpdate,
     * so the two values can differ.
     */
    fun getCameraAngleY(): Float{
        val tempA = Vector3.tempA
        mFreeCamera.transform.root.getEulerAngle(tempA)
        return tempA.y
    }

    fun getPlant() : RelaxStrangeModel{
        return mPlant
    }
    fun getStone() : RelaxStrangeModel{
        return mStone
    }
    fun getRelic() : RelaxStrangeModel{
        return mRelic
    }

    val camera : RelaxCamera get() {
        return mFreeCamera
    }

    fun getTextureViewRenderTarget(): TextureViewRenderTarget{
        // Both render-target getters fetch the same component with id 3 through
        // getCreateComponent, so they share one ComCameraRT.
        val rt = mFreeCamera.getCreateComponent(3) as ComCameraRT
        return rt.textureViewRenderTarget
    }

    val surfaceViewRenderTarget: SurfaceViewRenderTarget get() {
        val rt = mFreeCamera.getCreateComponent(3) as ComCameraRT
        return rt.surfaceViewRenderTarget
    }

    fun setCameraAngle(angleX: Float, angleY: Float, angleZ: Float){
        val tempA = Vector3.tempA
        tempA.set(angleX, angleY, angleZ)
        // The angles are set as one Euler triple on the camera root; the shared Vector3.tempA is
        // used only for the duration of this call.
        mFreeCamera.transform.root.setEulerAngle(tempA)
    }

    /**
     * Passing null clears the target and is logged. The Approaching state's finish callback then
     * reports nothing.
     */
    fun setTargetModel(model: RelaxStrangeModel?){
        mTargetModel = model
        if(model == null) LogUtils.d("RelaxScene","set current model target null")
    }

    val targetModel : RelaxStrangeModel? get() {
        return mTargetModel
    }

    /**
     * A click on an area is reported to the listener only while the Free state is current; in any
     * other state it is dropped.
     */
    fun handleClickArea(area: RelaxArea){
        if(!isFreeState()){
            return
        }
        mListener?.onClickArea(area)

    }
}
