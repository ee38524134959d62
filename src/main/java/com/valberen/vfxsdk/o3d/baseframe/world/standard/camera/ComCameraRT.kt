/*
 * Gives a camera its render targets. Each target is created in the camera's scene on first
 * request and made the camera's current target, so the camera draws into whichever view was asked
 * for last.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.baseframe.world.display.SurfaceViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.display.TextureViewRenderTarget

class ComCameraRT : LogicComponent<FCamera>() {

    private var mSurfaceViewRenderTarget: SurfaceViewRenderTarget? = null
    private var mTextureViewRenderTarget: TextureViewRenderTarget? = null

    val surfaceViewRenderTarget: SurfaceViewRenderTarget
        get() {
            val rt = mSurfaceViewRenderTarget ?: controller.scene.createSurfaceViewRenderTarget()
                .also { mSurfaceViewRenderTarget = it }
            controller.setRenderTarget(rt)
            return rt
        }

    val textureViewRenderTarget: TextureViewRenderTarget
        get() {
            val rt = mTextureViewRenderTarget ?: controller.scene.createTextureViewRenderTarget()
                .also { mTextureViewRenderTarget = it }
            controller.setRenderTarget(rt)
            return rt
        }

    override fun onCreate() {
    }

    override fun onDestroy() {
        mSurfaceViewRenderTarget = null
        mTextureViewRenderTarget = null
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    override fun onWillDestroy() {
    }
}
