/*
 * Owns one Filament scene for a World and manages its background, skybox and image-based lighting.
 * handleCreate builds the scene and a solid-colour skybox among its creation steps. handleDestroy
 * tears down components and objects before it releases the lighting, the skyboxes and the scene
 * itself. Texture skyboxes and IBL arrive asynchronously through asset load tasks, and their
 * listeners install them. The colour skybox is the background whenever no texture skybox is shown.
 * IBL angle and intensity are stored and reapplied when a light arrives, so they may be set before
 * loading.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.common.Color
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix3x3
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.serialization.IJsonSerialization
import com.valberen.vfxsdk.o3d.baseframe.world.Scene
import com.valberen.vfxsdk.o3d.baseframe.world.World
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsLoadTask
import com.valberen.vfxsdk.o3d.baseframe.world.assets.IBLAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.SkyboxAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import com.valberen.vfxsdk.o3d.baseframe.world.display.SurfaceViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.display.TextureViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.SimpleFreeCamera
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.SimpleViewCamera
import com.valberen.vfxsdk.o3d.filament.Engine
import com.valberen.vfxsdk.o3d.filament.IndirectLight
import com.valberen.vfxsdk.o3d.filament.LightManager
import com.valberen.vfxsdk.o3d.filament.Skybox
import org.json.JSONObject

/**
 * 标准resources场景对象，建议继承 使用面向对象设计 更清晰易读
 * 外部拥有
 */
abstract class FScene<T : World>(name: String, world: T) : Scene<T>(world), IJsonSerialization {
    /**
     * Component ids accepted by onNewCom: 2 and 3 give culling components, and any other id is
     * passed to the parent Scene.
     */
    class ComType {
        companion object {
            const val ComAABBCull = 2
            const val ComSphereCull = 3

            const val End = 4
        }
    }

    /** 场景名称，方便阅读代码和反序列化使用 */
    private var mName: String = name
    /**
     * This is lateinit, so any access, including getFilamentScene and the skybox setters, throws
     * until createStepInitScene has run.
     */
    private lateinit var mScene: com.valberen.vfxsdk.o3d.filament.Scene

    /** 背景颜色 */
    private var mBackgroundColor: Color = Color(1.0f, 1.0f, 1.0f, 1.0f)

    /** 透明值(0~1.0f)，只影响skybox */
    private var mTransparentValue: Float = 1.0f
    /**
     * The solid-colour skybox built in createStepInitScene. The scene falls back to it whenever
     * the texture skybox is disabled, missing or removed.
     */
    private var mColorSkybox: Skybox? = null
    /**
     * Set only by OnSkyboxLoadOver and cleared on removal, so it stays null until a load finishes.
     */
    private var mTextureSkybox: Skybox? = null
    /**
     * The requested state, kept separately from whether a texture has loaded, so a load that
     * finishes later still shows its texture when this is true.
     */
    private var mEnableSkyBox: Boolean = false

    /** 天空盒加载任务 */
    private var mSkyboxLoadTask: AssetsLoadTask? = null

    /**IBL*/
    private var mIndirectLight: IndirectLight? = null

    /** 环境光强度 */
    private var mIBLIntensity: Float = 30000.0f

    /** 环境光角度 */
    private var mIBLAngle: Vector3 = Vector3()
    private var mIBLLoadTask: AssetsLoadTask? = null

    /**
     * The scene is built before the later steps because mScene is lateinit and anything reaching
     * it earlier would throw.
     */
    override fun handleCreate() {
        createStepAddComUpdate()
        createStepInitScene()
        createStepInvokeOnCreate()
        createStepCreateCom()
        createStepInitEnable()
    }

    protected fun createStepInitScene() {
        mScene = world.engine.createScene()

        // Alpha is the background alpha scaled by mTransparentValue, so with the defaults the
        // white colour is fully opaque: 1.0 * 1.0 = 1.0.
        mColorSkybox = Skybox.Builder().color(
            mBackgroundColor.r,
            mBackgroundColor.g,
            mBackgroundColor.b,
            mBackgroundColor.a * mTransparentValue
        ).build(world.engine)

        mScene.skybox = mColorSkybox
    }

    /**
     * 创建灯光
     */
    fun createFlight(type: LightManager.Type): FLight {
        val light = FLight(this, type)
        // The light is registered with the scene first, then given a fresh engine node to drive
        // it.
        createObject(light)
        val simpleLightActor = FNode(world.engine)
        light.setNode(simpleLightActor)
        return light
    }

    /**
     * 创建一个最简单的相机
     */
    fun createSimpleCamera(): SimpleFreeCamera {
        val simpleCamera = SimpleFreeCamera(this)
        createObject(simpleCamera)
        return simpleCamera
    }

    override fun handleDestroy() {
        destroyStepDisable()
        destroyStepClearCom()
        destroyStepInvokeOnDestroy()
        destroyStepClearObjects()
        // Runs last, so the Filament scene still exists while components and objects are torn
        // down.
        destroyStepDestroyScene()
    }

    protected fun destroyStepDestroyScene() {
        // Lighting and skybox are detached from the scene before the engine destroys it.
        destroyIBL()
        destroySkyBox()
        world.engine.destroyScene(mScene)
    }

    /**
     * 创建一个简单的视图相机
     */
    fun createSimpleViewCamera(): SimpleViewCamera {
        val simpleModel = SimpleViewCamera(this)
        createObject(simpleModel)
        return simpleModel
    }

    /**
     * @see SurfaceViewRenderTarget
     */
    fun createSurfaceViewRenderTarget(): SurfaceViewRenderTarget {
        val renderTarget = SurfaceViewRenderTarget(world.engine)
        createObject(renderTarget)
        return renderTarget
    }

    /**
     * @see TextureViewRenderTarget
     */
    fun createTextureViewRenderTarget(): TextureViewRenderTarget {
        val renderTarget = TextureViewRenderTarget(world.engine)
        createObject(renderTarget)
        return renderTarget
    }

    override fun onNewCom(type: Int): Component<*> {
        return when (type) {
            ComType.ComAABBCull -> ComAABBCull()
            ComType.ComSphereCull -> ComSphereCull()
            else -> super.onNewCom(type)
        }
    }

    /**
     * 背景颜色 [0,1]
     */
    fun setBackgroundColor(r: Float, g: Float, b: Float, a: Float) {
        // Each channel passes through Math.clamp01 before it is stored; for example, (1.2, 0.5,
        // -0.1, 0.8) is stored as (1, 0.5, 0, 0.8).
        mBackgroundColor.r = Math.clamp01(r)
        mBackgroundColor.g = Math.clamp01(g)
        mBackgroundColor.b = Math.clamp01(b)
        mBackgroundColor.a = Math.clamp01(a)
        // Updates the live colour skybox in place. Before createStepInitScene it is null, so only
        // the stored colour changes, and that colour is used when the skybox is built.
        mColorSkybox?.setColor(
            mBackgroundColor.r,
            mBackgroundColor.g,
            mBackgroundColor.b,
            mBackgroundColor.a * mTransparentValue
        )
    }

    /**
     * 加载Skybox
     */
    fun loadSkybox(url: String) {
        // Any pending task is cancelled and replaced, so at most one skybox load is held at a
        // time; OnSkyboxLoadOver installs the result.
        mSkyboxLoadTask?.cancel()
        mSkyboxLoadTask = world.assetsManager.createLoadTask()
        mSkyboxLoadTask!!.url(url).listener(OnSkyboxLoadOver()).load()
    }

    /**
     * 是否启动skybox
     * @param value true表示使用skybox, false表示使用色值作为背景
     */
    fun enableTextureSkyBox(value: Boolean) {
        mEnableSkyBox = value
        // Enabling before a texture has loaded keeps the colour skybox; the flag is remembered and
        // OnSkyboxLoadOver swaps the texture in later.
        if (value && mTextureSkybox != null) {
            mScene.skybox = mTextureSkybox
        } else {
            mScene.skybox = mColorSkybox
        }
    }

    /**
     * 销毁Skybox
     */
    fun destroyTextureSkyBox() {
        // The texture can only be showing while enabled, so only then is the colour skybox
        // restored. mEnableSkyBox is left unchanged, so a later loadSkybox shows its texture
        // again.
        if (mEnableSkyBox) {
            mScene.skybox = mColorSkybox
        }
        mTextureSkybox = null
        mSkyboxLoadTask?.cancel()
        mSkyboxLoadTask = null
    }

    /**
     * 加载IBL
     */
    fun loadIBL(url: String) {
        // As with the skybox, any pending IBL task is cancelled and replaced, and OnIBLLoadOver
        // installs the result.
        mIBLLoadTask?.cancel()
        mIBLLoadTask = world.assetsManager.createLoadTask()
        mIBLLoadTask!!.url(url).listener(OnIBLLoadOver()).load()
    }

    /**
     * 应用环境光旋转参数
     */
    private fun applyIBLAngle() {
        // Does nothing until an IBL has loaded, because OnIBLLoadOver applies the stored angle
        // later. The Euler angles become a quaternion, then a 3x3 matrix, which is written out as
        // nine floats in column order.
        mIndirectLight?.let {
            val matrix3x3 = Matrix3x3()
            val quaternion = Quaternion()
            Quaternion.fromEulerAngle(quaternion, mIBLAngle)
            Matrix3x3.fromQuaternion(matrix3x3, quaternion)
            val rotateArray = FloatArray(9)
            Matrix3x3.toFloatArrayColumnSeq(rotateArray, matrix3x3)
            it.rotation = rotateArray
        }
    }

    /**
     * 应用环境光强度参数
     */
    private fun applyIBLIntensity() {
        // Does nothing without a loaded IBL; the stored value, 30000 by default, is applied when
        // one arrives.
        mIndirectLight?.let {
            it.intensity = mIBLIntensity
        }
    }

    /**
     * 销毁IBL
     */
    private fun destroyIBL() {
        mIBLLoadTask?.cancel()
        mIBLLoadTask = null
        // Detaches the light from the scene so it no longer lights it.
        mScene.indirectLight = null
        mIndirectLight = null
    }

    /**
     * 销毁Skybox
     */
    private fun destroySkyBox() {
        // The scene's skybox reference is cleared before the colour skybox is handed to the engine
        // for destruction.
        mScene.skybox = null
        mTextureSkybox = null
        // 取消任务
        mSkyboxLoadTask?.cancel()
        mSkyboxLoadTask = null
        mColorSkybox?.apply {
            world.engine.destroySkybox(this)
        }
    }

    /**
     * 天空盒加载结束
     */
    inner class OnSkyboxLoadOver : AssetHolder.IAssetLoadOverListener {
        override fun onAssetLoadOver(holder: AssetHolder) {
            // A holder without a SkyboxAsset is ignored. A loaded texture is always stored but
            // only shown if enabled.
            val skyboxAsset = holder.getAsset<SkyboxAsset>()
            skyboxAsset?.apply {
                mTextureSkybox = skyboxAsset.skybox
                if (mEnableSkyBox) {
                    mScene.skybox = mTextureSkybox
                }
            }
        }
    }

    /**
     * IBL加载结束
     */
    inner class OnIBLLoadOver : AssetHolder.IAssetLoadOverListener {
        override fun onAssetLoadOver(holder: AssetHolder) {
            val iblAsset = holder.getAsset<IBLAsset>()
            iblAsset?.apply {
                // Installs the light, then reapplies the stored angle and intensity so values set
                // before the load take effect.
                mIndirectLight = iblAsset.ibl
                mScene.indirectLight = mIndirectLight
                applyIBLAngle()
                applyIBLIntensity()
            }
        }
    }

    override fun serialize(): JSONObject {
        val jsonObject = JSONObject()
        return jsonObject
    }

    override fun deserialize(inObject: JSONObject) {
    }

    val filamentScene: com.valberen.vfxsdk.o3d.filament.Scene get() {
        return mScene
    }

    val engine: Engine get() {
        return world.engine
    }

    fun getSceneName(): String {
        return mName
    }

    fun setSceneName(value: String) {
        mName = value
    }

    /**
     * Returns the live stored vector. Changing it changes the stored angle, but the change is not
     * applied until setIblAngle or the next IBL load.
     */
    fun getIblAngle(): Vector3 {
        return mIBLAngle
    }

    fun setIblAngle(value: Vector3) {
        // Copies the components into the stored vector instead of keeping the caller's instance,
        // then applies them if an IBL is loaded.
        Vector3.fromVector3(mIBLAngle, value)
        applyIBLAngle()
    }

    fun getIblIntensity(): Float {
        return mIBLIntensity
    }

    fun setIblIntensity(value: Float) {
        mIBLIntensity = value
        applyIBLIntensity()
    }
}
