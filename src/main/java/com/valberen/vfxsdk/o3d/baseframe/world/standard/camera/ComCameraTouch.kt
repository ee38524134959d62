/*
 * Connects Android touch input to the camera. It sets itself as the touch listener on the view of
 * the current view render target. Each touch goes first to the owning camera and then to every
 * registered ITouchEventListener. It also watches for view changes, so the listener moves when the
 * view is swapped, and it is removed when the target or view is lost.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.o3d.baseframe.common.Event
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.display.ViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.IRenderTargetChangeListener

class ComCameraTouch : LogicComponent<FCamera>(), IRenderTargetChangeListener,
    ViewRenderTarget.IViewChangeListener, View.OnTouchListener {

    interface ITouchEventListener {
        fun onTouchEvent(v: View, e: MotionEvent)
    }

    class TouchEvent : Event<ITouchEventListener>() {
        fun onTouch(v: View, event: MotionEvent) {
            iterator().forEach { it.onTouchEvent(v, event) }
        }
    }

    private val mTouchEvent = TouchEvent()

    /* 生命周期 */

    override fun onCreate() {
    }

    override fun onEnable() {}

    override fun onDisable() {
    }

    override fun onDestroy() {
        // Drops all subscribers so that none is called after destroy.
        mTouchEvent.clear()
    }

    override fun onWillDestroy() {
    }

    /* 事件 */

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The event is still consumed while disabled, so the view does not handle it, but nothing
        // reacts to it.
        if (!enable) return true
        controller.handleTouchEvent(v, event)
        mTouchEvent.onTouch(v, event)
        return true
    }

    /* 渲染目标 */

    override fun onCatchRenderTarget(renderTarget: RenderTarget) {
        // Render targets that are not view-based are ignored, since there is no view to listen on.
        val rt = renderTarget as? ViewRenderTarget<*> ?: return
        rt.setViewChangeListener(this)
        rt.view?.setOnTouchListener(this)
    }

    override fun onLoseRenderTarget(renderTarget: RenderTarget) {
        val rt = renderTarget as? ViewRenderTarget<*> ?: return
        rt.setViewChangeListener(null)
        rt.view?.setOnTouchListener(null)
    }

    override fun onCatchView(view: View) {
        view.setOnTouchListener(this)
    }

    override fun onLoseView(view: View) {
        view.setOnTouchListener(null)
    }

    /* 接口访问（友元） */

    val touchEvent get() = this.mTouchEvent
}
