/*
 * Base for actions that read an asset's bytes into a ByteBuffer for a holder. It exposes that
 * buffer along with a progress value from 0 to 1. Progress is reset on activation and set to 1
 * when the action is deactivated as finished.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.loader

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import java.nio.ByteBuffer

/**
 * @Desc BufferLoader
 */
abstract class BufferLoader(holder: AssetHolder) : Action() {
    protected var mBuffer: ByteBuffer? = null
    protected var mProgress: Float = 0f
    protected var mHolder = holder

    val buffer: ByteBuffer?
        get() = mBuffer

    val loadProgress: Float
        get() = mProgress

    /**
     * Drops the buffer before the base clear, so a cleared loader no longer holds the bytes.
     */
    override fun handleClear() {
        mBuffer = null
        super.handleClear()
    }

    override fun onActive() {
        mProgress = 0f
    }

    override fun onDeActive(isFinish: Boolean) {
        if (isFinish) {
            mProgress = 1f
        }
    }
}
