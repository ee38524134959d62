/*
 * Holds one root entity and hands out FNodeTransform wrappers for entities in its transform
 * hierarchy. The GLTFAsset constructor makes a new instance of the asset, takes its root and uses
 * the asset's animator. The Engine constructor creates a bare entity with a transform component
 * and marks it as owned. createTransform caches wrappers per entity in mTransformMap, so repeated
 * lookups return the same object. destroy frees the root only when owned and gives any instance
 * back to its asset.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.assets.GLTFAsset
import com.valberen.vfxsdk.o3d.filament.Engine
import com.valberen.vfxsdk.o3d.gltfio.Animator
import com.valberen.vfxsdk.o3d.gltfio.FilamentAsset
import com.valberen.vfxsdk.o3d.gltfio.FilamentInstance

class FNode {
    private val mEngine: Engine
    private var mAsset: GLTFAsset? = null
    private var mFilamentAsset: FilamentAsset? = null
    private var mFilamentInstance: FilamentInstance? = null
    private var mAnimator: Animator? = null
    private var mRootEntity = 0
    private val mTransformMap = HashMap<Int,FNodeTransform>()
    private val mRootTrans: FNodeTransform
    private var mRenderables: ArrayList<Int>? = null
    /**
     * True only for the Engine constructor, and it is what lets destroy free mRootEntity.
     */
    private var mIsDefaultEntity = false
    constructor(asset: GLTFAsset,engine: Engine){
        mAsset = asset
        mEngine = engine
        mFilamentAsset = asset.filamentAssets
        mFilamentInstance = asset.createInstance()
        mAnimator = mFilamentAsset!!.animator
        mRootEntity = mFilamentInstance!!.root
        mRootTrans = createTransform(mRootEntity)
    }

    constructor(engine: Engine){
        mEngine = engine
        mRootEntity = mEngine.entityManager.create()
        mEngine.transformManager.create(mRootEntity)
        mIsDefaultEntity = true
        mRootTrans = createTransform(mRootEntity)
    }
    /**
     * A wrapper is created once per entity and then reused. An entity with no transform component
     * raises a RuntimeException rather than being cached.
     */
    fun createTransform(entity:Int) : FNodeTransform{
        var trans = mTransformMap[entity]
        if(trans == null){
            if (!mEngine.transformManager.hasComponent(entity)){
                throw RuntimeException("FNode create transform failed,target entity don't have transform component:"+entity)
            }else{
                trans = FNodeTransform(mEngine,entity,this)
                mTransformMap[entity] = trans
            }
        }
        return trans
    }

    /**
     * 对FNode进行销毁处理：默认创建的根实体会被销毁，由GLTFAsset创建的实例会被移除，资源本身不会被销毁
     */
    fun destroy(){
        if(mIsDefaultEntity){
            mEngine.destroyEntity(mRootEntity)
        }
        // For nodes built from an Engine alone mAsset is null, so no instance is returned.
        mAsset?.destroyInstance(mFilamentInstance!!)
    }

    val animator get() = mAnimator;
    /**
     * Writes into the caller's vectors; a node with no FilamentAsset reports zero center and zero
     * half extent.
     */
    fun getBoundingBox(center: Vector3,halfExtent:Vector3){
        mFilamentAsset?.let {
            center.set(it.boundingBox.center[0], it.boundingBox.center[1], it.boundingBox.center[2])

            halfExtent.set(it.boundingBox.halfExtent[0], it.boundingBox.halfExtent[1], it.boundingBox.halfExtent[2])
        } ?: run {
            center.setZero()
            halfExtent.setZero()
        }
    }
    /**
     * Returns null when the node has no FilamentAsset.
     */
    fun getEntityName(entity: Int):String?{
        if(mFilamentAsset != null){
            return mFilamentAsset!!.getName(entity)
        }
        return null;
    }
    val filamentAsset get() = mFilamentAsset
    /**
     * Built on first access and cached, so later changes to the entities are not seen. Instance
     * entities are preferred over asset entities, and only entities with a non-zero renderable
     * instance are kept. An Engine-only node yields an empty list.
     */
    val renderables:ArrayList<Int> get() {
        if(mRenderables == null){
            mRenderables = ArrayList()
            val entites = mFilamentInstance?.entities ?: mFilamentAsset?.entities
            entites?.let {
               for (e in entites){
                   val ins = mEngine.renderableManager.getInstance(e)
                   if (ins != 0){
                       mRenderables!!.add(e)
                   }
               }
            }
        }
        return mRenderables!!
    }
    val rootEntity get() = mRootEntity
    val rootTransform get() = mRootTrans
}
