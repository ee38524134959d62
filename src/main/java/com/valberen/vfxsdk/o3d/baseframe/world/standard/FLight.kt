/*
 * Wraps a Filament light entity so that its settings can be set both before and after the light
 * exists. Each setting is kept in a private field. Its setter writes that field and, only when
 * lightInstance is non-zero, pushes the value to the LightManager at once. onCreate listens to the
 * root transform, creates the entity and builds the light from every stored field, so values set
 * earlier take effect there. onEnable and onDisable add or remove the entity in the Filament
 * scene, onDestroy destroys it, and each root transform change copies position and facing to the
 * light.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.common.Color
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.filament.LightManager

class FLight(scene: FScene<*>, type: LightManager.Type) : FNodeEntity<FScene<*>>(scene), ComTransform.Transform.ITransformUpdateListener {
    enum class IntensityUnit {
        LUMEN_LUX,
        CANDELA
    }
    /**
     * Read only in onCreate, so the light type is fixed once the entity is built.
     */
    private var mLightType: LightManager.Type = type
    private var mLightEntity: Int = 0
    private var mFalloff: Float = 1f
    private var mIntensity: Float = 100000f
    /**
     * Tells how mIntensity is to be read: the intensity setter sets LUMEN_LUX and
     * setIntensityCandela sets CANDELA, so the last one called decides which builder call onCreate
     * makes.
     */
    private var mIntensityUnit: IntensityUnit = IntensityUnit.LUMEN_LUX
    private var mCastShadow = true
    /**
     * Stays null unless the shadowOptions getter is read, and it is handed to the builder only in
     * onCreate.
     */
    private var mShadowOptions: LightManager.ShadowOptions? = null
    private val mSpotInnerOuter: Vector2 = Vector2(3.1415927f, 3.1415927f)
    private var mSunAngularRadius: Float = 0.00951f
    private var mSunHaloFalloff: Float = 90f
    private var mSunHaloSize: Float = 10f
    private val mColor: Color = Color(1f, 1f, 1f, 1f)
    var castShadow
        get() = mCastShadow
        set(value) {
            mCastShadow = value
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setShadowCaster(ins, mCastShadow)
            }
        }

    /**
     * Routed through the intensity setter, so the unit becomes LUMEN_LUX. Example: intensity 2 and
     * luminance 0.5 give 0.5 * 683 * 2 = 683.
     */
    fun setIntensity(intensity: Float, luminance: Float) {
        // 683 lm/W luminous efficacy
        this.intensity = luminance * 683f * intensity
    }

    /**
     * Shares mIntensity with the lux path, so after this call the intensity getter returns the
     * candela value.
     */
    fun setIntensityCandela(candela: Float) {
        mIntensity = candela
        mIntensityUnit = IntensityUnit.CANDELA
        val ins = lightInstance
        if (ins != 0) {
            engine.lightManager.setIntensityCandela(ins, mIntensity)
        }
    }

    /**
     * Both cone angles are stored and pushed together, so one cannot be changed without restating
     * the other.
     */
    fun setSpotInnerOuter(inner: Float, outer: Float) {
        mSpotInnerOuter.x = inner
        mSpotInnerOuter.y = outer
        val ins = lightInstance
        if (ins != 0) {
            engine.lightManager.setSpotLightCone(ins, mSpotInnerOuter.x, mSpotInnerOuter.y)
        }
    }

    /**
     * 将属性应用于light实例
     * 每个属性在setter中会自动被应用到已创建的light实例，onCreate之前设置的属性在创建时生效
     * 默认light属性：
     *  FALLOFF 1.0
     *  INTENSITY 100000 LUX
     *  CASTSHADOW TRUE
     *  SHADOWOPTION NULL
     *  SPOTINNEROUTER PI,PI
     *  SUNANGULARRADIUS 0.00951
     *  SUNHALOFALLOFF 90
     *  SUNHALOSIZE 10
     *  COLOR WHITE
     */
    var color
        get() = mColor
        set(value) {
            // Only r, g and b are passed on to the LightManager, both here and in onCreate.
            mColor.fromColor(value)
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setColor(ins, mColor.r, mColor.g, mColor.b)
            }
        }
    var fallOff
        get() = mFalloff
        set(value) {
            mFalloff = value
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setFalloff(ins, mFalloff)
            }
        }
    var intensity
        get() = mIntensity
        set(value) {
            mIntensity = value
            mIntensityUnit = IntensityUnit.LUMEN_LUX
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setIntensity(ins, mIntensity)
            }
        }
    /**
     * Yields 0 before onCreate and after onDestroy, and every setter treats 0 as "not created yet"
     * and only stores the value.
     */
    val lightInstance get() = if (mLightEntity != 0) engine.lightManager.getInstance(mLightEntity) else 0
    /**
     * Creates the options on first read and keeps them, so a non-null value from then on makes
     * onCreate pass them to the builder.
     */
    val shadowOptions get() = mShadowOptions ?: LightManager.ShadowOptions().also { mShadowOptions = it }
    val spotInnerOuter get() = mSpotInnerOuter
    var sunAngularRadius
        get() = mSunAngularRadius
        set(value) {
            mSunAngularRadius = value
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setSunAngularRadius(ins, mSunAngularRadius)
            }
        }
    var sunHaloFalloff
        get() = mSunHaloFalloff
        set(value) {
            mSunHaloFalloff = value
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setSunHaloFalloff(ins, mSunHaloFalloff)
            }
        }
    var sunHaloSize
        get() = mSunHaloSize
        set(value) {
            mSunHaloSize = value
            val ins = lightInstance
            if (ins != 0) {
                engine.lightManager.setSunHaloSize(ins, mSunHaloSize)
            }
        }


    override fun onCreate() {
        // The listener is registered before the entity exists; updateLightTransform returns early
        // while mLightEntity is 0.
        transform.root.transformEvent.addListener(this)
        mLightEntity = engine.entityManager.create()
        val builder = LightManager.Builder(mLightType)
                .color(mColor.r,mColor.g,mColor.b)
                .falloff(mFalloff)
                .castShadows(mCastShadow)
                .spotLightCone(mSpotInnerOuter.x, mSpotInnerOuter.y)
                .sunAngularRadius(mSunAngularRadius)
                .sunHaloFalloff(mSunHaloFalloff)
                .sunHaloSize(mSunHaloSize)

        // Example: after setIntensityCandela(500f), a later onCreate calls intensityCandela(500f)
        // instead of intensity(500f).
        when (mIntensityUnit) {
            IntensityUnit.LUMEN_LUX -> builder.intensity(mIntensity)
            IntensityUnit.CANDELA -> builder.intensityCandela(mIntensity)
            else -> {}
        }

        if (mShadowOptions != null) {
            builder.shadowOptions(mShadowOptions!!)
        }
        // The light component is attached to the entity here, but the entity is added to the
        // Filament scene only by onEnable.
        builder.build(engine, mLightEntity)
    }

    override fun onDestroy() {
        transform.root.transformEvent.removeListener(this)
        if (mLightEntity != 0) {
            engine.destroyEntity(mLightEntity)
            // Resetting to 0 makes later setters and transform updates skip the engine until
            // onCreate runs again.
            mLightEntity = 0
        }
    }

    override fun onDisable() {
        if (mLightEntity != 0) {
            scene.filamentScene.removeEntity(mLightEntity)
        }
    }

    override fun onEnable() {
        if (mLightEntity != 0) {
            scene.filamentScene.addEntity(mLightEntity)
        }
    }

    override fun onCatchNode(node: FNode) {

    }

    override fun onLoseNode(node: FNode) {

    }

    override fun onLateUpdate(time: TimeParam) {
    }

    override fun onUpdate(time: TimeParam) {
    }

    override fun onPositionUpdate(x: Float, y: Float, z: Float) {
    }

    private fun updateLightTransform() {
        if (mLightEntity == 0) {
            return
        }
        val ins = lightInstance
        // The position is passed to setPosition before another temporary is taken from
        // Vector3.getTempA for the direction.
        val tempV = Vector3.getTempA()
        transform.root.getPosition(tempV)
        engine.lightManager.setPosition(ins, tempV.x, tempV.y, tempV.z)
        val tempQ = Quaternion.getTempA()
        transform.root.getRotation(tempQ)
        val tempDir = Vector3.getTempA()
        // The direction is Vector3.forward rotated by the root rotation; an identity rotation
        // leaves it as Vector3.forward.
        Quaternion.times(tempDir,tempQ,Vector3.forward)
        engine.lightManager.setDirection(ins, tempDir.x, tempDir.y, tempDir.z)
    }

    override fun onTransformUpdate(transform: ComTransform.Transform) {
        updateLightTransform()
    }
}
