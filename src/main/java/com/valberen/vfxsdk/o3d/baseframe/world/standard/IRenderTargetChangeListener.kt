/*
 * A camera component told when its camera takes or drops a render target.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget

interface IRenderTargetChangeListener {
    fun onCatchRenderTarget(renderTarget: RenderTarget)

    fun onLoseRenderTarget(renderTarget: RenderTarget)
}
