/*
 * Draws into a SurfaceView. A SurfaceHolder callback creates the swap chain when the surface
 * appears, forwards size changes and destroys the swap chain when the surface goes. Attaching a
 * view applies the opacity and registers the callback, and detaching unregisters it.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.display

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.valberen.vfxsdk.o3d.filament.Engine

class SurfaceViewRenderTarget(engine: Engine) : ViewRenderTarget<SurfaceView>(engine) {
    override fun onCreate() {}

    override fun onNewView(context: Context) = SurfaceView(context)

    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            viewSizeChange(width.toFloat(), height.toFloat())
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            createSwapChain(holder.surface)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
           destroySwapChain()
        }
    }

    private var mCallBack = SurfaceCallback()
    override fun onAttachView(view: SurfaceView) {
        applyOpaque(view, mIsOpaque)
        view.holder.addCallback(mCallBack)

        val holder = view.holder
        //the surface may already be valid before the callback was added
        val surface = holder.surface
        // Invoking surfaceCreated directly ensures a swap chain exists for a surface that is
        // already valid.
        if (surface !== null && surface.isValid) {
            mCallBack.surfaceCreated(view.holder)
        }
    }

    private fun applyOpaque(view : SurfaceView, isOpaque: Boolean) {
        val holder = view.holder
        // A translucent target sits above the window with a translucent pixel format; an opaque
        // one stays below with an OPAQUE format.
        view.setZOrderOnTop(!isOpaque)
        holder.setFormat(if (isOpaque) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT)
    }

    override fun onDetachView(view: SurfaceView) {
        view.holder.removeCallback(mCallBack)
    }

    override fun onSetOpaque(isOpaque: Boolean) {
        // With no view attached there is nothing to update; onAttachView applies mIsOpaque later.
        mAndroidView?.let {
            applyOpaque(it, isOpaque)
        }
    }
}
