/*
 * Wraps one entity's TransformManager component. init copies the entity's current local transform
 * into mLocalMatrix. Edits to localMatrix reach the engine only when applyLocalTransform is
 * called. worldMatrix is read again on every access into one reused matrix, so the returned object
 * is overwritten by the next read. mMatrixArray is a shared scratch buffer used for all of these
 * transfers.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.math.Matrix4x4
import com.valberen.vfxsdk.o3d.filament.Engine
import com.valberen.vfxsdk.o3d.filament.TransformManager

class FNodeTransform(private val mEngine: Engine, private val mEntity:Int, private val mNode:FNode) {

    private val mTM: TransformManager = mEngine.transformManager
    private val mMatrixArray = FloatArray(16)
    private val mLocalMatrix = Matrix4x4()
    private val mWorldMatrix = Matrix4x4()
    val entity get() = mEntity
    fun getName():String?{
        return mNode.getEntityName(mEntity)
    }
    fun getParent():FNodeTransform?{
        val ins = mTM.getInstance(mEntity)
        val pIns = mTM.getParent(ins)
        if(pIns != 0){
            return mNode.createTransform(pIns)
        }
        return null
    }
    /**
     * Passing null sets the parent instance to 0, which detaches the entity to the top of the
     * hierarchy.
     */
    fun setParent(p:FNodeTransform?){
        if(p == null){
            val ins = mTM.getInstance(mEntity)
            mTM.setParent(ins,0)
        }else{
            val ins = mTM.getInstance(mEntity)
            val pIns = mTM.getInstance(p.mEntity)
            mTM.setParent(ins,pIns)
        }
    }
    /**
     * Writes mLocalMatrix to the engine in column order; changes to localMatrix have no effect
     * until this runs.
     */
    fun applyLocalTransform(){
        val ins = mTM.getInstance(mEntity)
        Matrix4x4.toFloatArrayColumnSeq(mMatrixArray, mLocalMatrix)
        mTM.setTransform(ins,mMatrixArray)
    }
    val localMatrix get() = mLocalMatrix
    /**
     * The returned matrix is shared, so callers that keep it must copy it before the next read.
     */
    val worldMatrix: Matrix4x4 get() {
        val ins = mTM.getInstance(mEntity)
        mTM.getWorldTransform(ins, mMatrixArray)
        Matrix4x4.fromFloatArrayColumnSeq(mWorldMatrix, mMatrixArray)
        return mWorldMatrix
    }
    val transformManager get() = mTM
    init {
        val ins = mTM.getInstance(entity)
        mTM.getTransform(ins,mMatrixArray)
        Matrix4x4.fromFloatArrayColumnSeq(mLocalMatrix, mMatrixArray)
    }
}
