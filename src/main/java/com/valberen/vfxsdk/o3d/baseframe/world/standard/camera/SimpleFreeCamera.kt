/*
 * Minimal camera: on creation it adds the components with type ids 1 and 2 and builds a
 * single-node hierarchy, and its other hooks do nothing.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene

open class SimpleFreeCamera(scene: FScene<*>) : FCamera(scene) {

    override fun onCreate() {
        // component type ids
        addComponent(1)
        addComponent(2)
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    override fun onTouchEvent(view: View, event: MotionEvent) {
    }

    override fun onUpdate(time: TimeParam) {
    }

    override fun onDestroy() {
    }

    /**
     * The new node becomes mCameraNode, and this camera's transform root becomes mCameraTransform.
     */
    override fun onCreateCameraHierarchy(): FNode {
        return FNode(engine).apply {
            mCameraNode = this
            mCameraTransform = this@SimpleFreeCamera.transform.root
        }
    }

    override fun onDestroyCameraHierarchy() {
        // Destroys mNode if it is set.
        mNode?.destroy()
    }

    override fun onCatchRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onLoseRenderTarget(renderTarget: RenderTarget) {
    }
}
