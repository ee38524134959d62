/*
 * Hosts a render target inside an Android View, keeping at most one view and tracking whether it
 * is attached to a window. setView is the single path for swapping views: it unhooks and tears
 * down the old view before hooking up the new one. Subclasses supply the view through onNewView,
 * react through onAttachView and onDetachView, and build the swap chain with createSwapChain.
 * Rendering is allowed only once both attachment and a swap chain exist.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.display

import android.content.Context
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import com.valberen.vfxsdk.o3d.filament.Engine

abstract class ViewRenderTarget<T : View>(engine: Engine) : RenderTarget(engine) {

    // 1 requests a transparent swap chain
    protected val swapChainFlag: Long
        get() = if (mIsOpaque) {
            0L
        } else {
            1L
        }

    protected var mAndroidView: T? = null
    protected var mIsViewAttached = false

    /**
     * Raised only while applySize writes layout params, so a viewSizeChange reported inside that
     * span does not fire the size listener; onSetSize fires it itself right after.
     */
    private var mIsSetSize = false

    private var mViewChangeListener: IViewChangeListener? = null

    private val mViewStateChangeListener: OnAttachStateChangeListener =
        OnAttachStateChangeListener()

    private fun applySize() {
        mIsSetSize = true
        val aView = mAndroidView

        if (aView != null) {
            // Assumes layout params exist, which setView guarantees before calling here; sizes
            // truncate, so an mSize of 1080.7 x 1920 gives 1080 x 1920.
            val layoutParams = aView.layoutParams
            layoutParams.width = mSize.x.toInt()
            layoutParams.height = mSize.y.toInt()
            aView.requestLayout()
        }
        mIsSetSize = false
    }

    protected fun createSwapChain(surface: Surface) {
        // The previous swap chain is destroyed first so only one is held, and the opacity flag is
        // read at creation, so a change to mIsOpaque applies on the next creation.
        mSwapChain?.let {
            mEngine.destroySwapChain(it)
        }
        mSwapChain = mEngine.createSwapChain(surface, swapChainFlag)
    }

    protected abstract fun onNewView(context: Context): T

    fun getCreateView(context: Context): T {
        if (mAndroidView != null) {
            return mAndroidView!!
        }

        // Created once and kept; later calls return the same view until setView replaces it.
        return onNewView(context).also {
            setView(it)
        }
    }

    val view: T?
        get() {
            return mAndroidView
        }

    override fun onSetSize(width: Float, height: Float) {
        applySize()
        invokeSizeChangeListener()
    }

    override fun isReadToRender(): Boolean {
        if (!mIsViewAttached) {
            return false
        }
        return mSwapChain != null
    }

    override fun onDestroy() {
        // Clearing the view first runs the detach path, so the listener still receives onLoseView
        // before it is dropped.
        setView(null)
        mViewChangeListener = null
        super.onDestroy()
    }

    fun setView(view: T?) {
        if (mAndroidView == view) {
            return
        }
        val aView = mAndroidView
        if (aView != null) {
            aView.removeOnAttachStateChangeListener(mViewStateChangeListener)
            onDetachView(aView)
            destroySwapChain()
            mViewChangeListener?.onLoseView(aView)
            mIsViewAttached = false
        }

        mAndroidView = view

        if (view != null) {
            if (view.layoutParams == null) {
                view.layoutParams = ViewGroup.LayoutParams(mSize.x.toInt(), mSize.y.toInt())
            }
            view.addOnAttachStateChangeListener(mViewStateChangeListener)
            // The attach listener reports only later transitions, so a view already in a window is
            // marked attached here.
            if (view.isAttachedToWindow) {
                mIsViewAttached = true
            }
            applySize()
            onAttachView(view)
            mViewChangeListener?.onCatchView(view)
        }
    }

    protected abstract fun onAttachView(view: T)
    protected abstract fun onDetachView(view: T)

    inner class OnAttachStateChangeListener : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            mIsViewAttached = true
        }

        override fun onViewDetachedFromWindow(view: View) {
            mIsViewAttached = false
        }
    }

    protected fun viewSizeChange(width: Float, height: Float) {
        // Called by subclasses when the view reports its size; an unchanged size is ignored.
        if (mSize.x == width && mSize.y == height) {
            return
        }
        mSize.x = width
        mSize.y = height
        if (!mIsSetSize) {
            invokeSizeChangeListener()
        }
    }

    fun setViewChangeListener(listener: IViewChangeListener?) {
        mViewChangeListener = listener
    }

    interface IViewChangeListener {
        fun onLoseView(view: View)
        fun onCatchView(view: View)
    }
}
