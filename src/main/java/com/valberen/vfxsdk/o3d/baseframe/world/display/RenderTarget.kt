/*
 * Holds a drawing destination's swap chain, size and opacity flag. setSize and the opaque setter
 * ignore unchanged values and otherwise call the subclass hooks. Opacity changes also reach the
 * listener, while size changes reach it only when a subclass calls invokeSizeChangeListener.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.display

import com.valberen.vfxsdk.o3d.baseframe.math.Vector2
import com.valberen.vfxsdk.o3d.filament.Engine
import com.valberen.vfxsdk.o3d.filament.SwapChain

abstract class RenderTarget(engine: Engine) : com.valberen.vfxsdk.o3d.baseframe.cbd.Object() {
    interface IRenderTargetListener {
        fun onOpaqueChange(isOpaque: Boolean)
        fun onViewSizeChange(width : Float, height : Float)
    }

    private var mRenderTargetListener: IRenderTargetListener? = null;

    fun setRenderTargetListener(listener: IRenderTargetListener?) {
        mRenderTargetListener = listener
    }

    val size
        get() = mSize

    protected var mSwapChain: SwapChain? = null
    /**
     * Starts at 1080 by 1080; setSize mutates this same Vector2, so a caller holding size sees
     * later changes.
     */
    protected var mSize = Vector2(1080f, 1080f)
    protected var mEngine: com.valberen.vfxsdk.o3d.filament.Engine = engine
    val swapChain: SwapChain?
        get() = mSwapChain
    protected var mIsOpaque = true
    fun getOpaque() = mIsOpaque
    fun setOpaque(value: Boolean) {
            // Setting the current value returns early, so neither onSetOpaque nor the listener
            // fires twice for the same state.
            if (mIsOpaque == value) return
            mIsOpaque = value
            onSetOpaque(mIsOpaque)
            mRenderTargetListener?.onOpaqueChange(mIsOpaque)
        }

    abstract fun isReadToRender(): Boolean
    fun setSize(width: Float, height: Float) {
        if (mSize.x == width && mSize.y == height) return
        mSize.x = width
        mSize.y = height
        onSetSize(width, height)
    }

    protected abstract fun onSetSize(width: Float, height: Float)
    protected abstract fun onSetOpaque(isOpaque: Boolean)
    protected fun destroySwapChain() {
        // Does nothing to the engine when no swap chain exists; mSwapChain ends up null either
        // way.
        mSwapChain?.let {
            mEngine.destroySwapChain(it)
        }
        mSwapChain = null
    }

    protected fun invokeSizeChangeListener() {
        mRenderTargetListener?.onViewSizeChange(mSize.x, mSize.y)
    }

    override fun onDestroy() {
        mRenderTargetListener = null
    }
}
