/*
 * Turns a ByteBuffer into an AssetObject as an Action. setBuffer must be called before activation,
 * and onActive restarts progress at 0. Subclasses then fill mAssetObject and mProgress, and a
 * completed deactivation sets progress to 1.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.parser

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetObject
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import java.nio.ByteBuffer

abstract class AssetParser(holder: AssetHolder) : Action() {
    protected var mAssetObject: AssetObject? = null
    protected var mBuffer: ByteBuffer? = null
    protected var mProgress = 0f
    protected var mHolder: AssetHolder = holder

    val assetObject get() = mAssetObject
    val parseProgress get() = mProgress

    override fun handleClear() {
        // Buffer and result are dropped before the base clear runs, so a cleared parser reports a
        // null assetObject.
        mBuffer = null
        mAssetObject = null
        super.handleClear()
    }

    override fun onActive() {
        mProgress = 0f //must reset to 0f
    }

    override fun onDeActive(completed: Boolean) {
        if (completed) {
            mProgress = 1f
        }
    }

    fun setBuffer(buffer: ByteBuffer) {
        mBuffer = buffer
    }
}
