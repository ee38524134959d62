/*
 * Base for glTF-loaded models that keeps an emissive color and pushes it to every material
 * instance of the loaded asset. The color is stored first, so a value set before the node arrives
 * is applied in onCatchNode. onLoseNode drops the instance array, after which later changes only
 * update the stored vector. setActionActor lets an action bind either to the model or to one of
 * its components.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComGLTFLoader
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.SimpleModel
import com.valberen.vfxsdk.o3d.filament.MaterialInstance

open class RelaxModel(scene: FScene<*>, modelName: String = ""): SimpleModel<FScene<*>>(scene), ActorAction.IActionActorGetter {
    lateinit var loader: ComGLTFLoader
        private set
    private var mMaterialInstance: Array<MaterialInstance>? = null
    private var mName: String = modelName
    val name: String get() = mName

    private val mEmissiveFactor = Vector3()
    fun setEmissiveFactorColor(x: Float, y: Float, z: Float) {
        mEmissiveFactor.set(x, y, z)
        mMaterialInstance?.forEach {
            it.setParameter("emissiveFactor", mEmissiveFactor.x, mEmissiveFactor.y, mEmissiveFactor.z)
        }
    }

    /**
     * The setter writes the same value to all three channels, but the getter returns only the
     * first channel, so after setEmissiveFactorColor it reports just x.
     */
    var emissiveFactor: Float
        get() = mEmissiveFactor.x
        set(value) {
            mEmissiveFactor.set(value, value, value)
            mMaterialInstance?.forEach {
                it.setParameter("emissiveFactor", mEmissiveFactor.x, mEmissiveFactor.y, mEmissiveFactor.z)
            }
        }

    override fun onCatchNode(node: FNode) {
        super.onCatchNode(node)
        node.filamentAsset?.let { mMaterialInstance = it.materialInstances }
        mMaterialInstance?.forEach {
            it.setParameter("emissiveFactor", mEmissiveFactor.x, mEmissiveFactor.y, mEmissiveFactor.z)
        }
    }

    override fun onCreate() {
        super.onCreate()
        loader = addComponent(2) as ComGLTFLoader
    }

    override fun onLoseNode(node: FNode) {
        mMaterialInstance = null
        super.onLoseNode(node)
    }

    override fun setActionActor(action: ActorAction) {
        // Tries the model itself first, then each non-null component in index order, stopping at
        // the first one the action accepts.
        if (!action.tryConvertActor(this, this)) {
            val count = mComponents.getSize()
            for (i in 0 until count) {
                val com = getValidComponent(i)
                if (com != null) {
                    if (action.tryConvertActor(com, this)) {
                        break
                    }
                }
            }
        }
    }
}
