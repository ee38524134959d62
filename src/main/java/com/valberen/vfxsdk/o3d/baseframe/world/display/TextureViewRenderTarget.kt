/*
 * Draws into a TextureView. A SurfaceTextureListener wraps each available SurfaceTexture in a
 * Surface, builds a swap chain on it and reports sizes, and destroys the swap chain when the
 * texture goes. The wrapping Surface stays with the listener and is released on replacement or on
 * detach.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.display

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.valberen.vfxsdk.o3d.filament.Engine

class TextureViewRenderTarget(engine: Engine) : ViewRenderTarget<TextureView>(engine) {
    override fun onCreate() {}

    override fun onNewView(context: Context) = TextureView(context)

    override fun onSetOpaque(isOpaque: Boolean) {
       mAndroidView?.isOpaque = isOpaque
    }

    inner class SurfaceListener : TextureView.SurfaceTextureListener {

        private var mSurface: Surface? = null
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // A new texture replaces the old wrapper, so the previous Surface is released first.
            mSurface?.release()
            mSurface = Surface(surface).also {
                createSwapChain(it)
            }
            viewSizeChange(width.toFloat(), height.toFloat())
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            viewSizeChange(width.toFloat(), height.toFloat())
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            destroySwapChain()
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

        fun clearSurface() {
            mSurface?.release()
            mSurface = null
        }
    }

    private val mSurfaceListener = SurfaceListener()

    override fun onAttachView(view: TextureView) {
        view.isOpaque = mIsOpaque
        view.surfaceTextureListener = mSurfaceListener
        if(view.isAvailable) {
            // For a texture that is already available, the callback is fired by hand with mSize as
            // its dimensions, for example 1080 and 1080 under the default size.
            mSurfaceListener.onSurfaceTextureAvailable(view.surfaceTexture!!, mSize.x.toInt(), mSize.y.toInt())
        }
    }

    override fun onDetachView(view: TextureView) {
        view.surfaceTextureListener = null
        mSurfaceListener.clearSurface()
    }
}
