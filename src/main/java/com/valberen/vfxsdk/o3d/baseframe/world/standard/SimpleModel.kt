/*
 * A concrete render entity that adds an animation component and a renderer component when it is
 * created and exposes both; its lifecycle hooks do nothing else.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

/**
 * 简单渲染实例
 */
open class SimpleModel<T : FScene<*>>(scene: T) : FRenderEntity<T>(scene) {

    private lateinit var mAnimation: ComAnimation
    private lateinit var mRenderer: ComRenderer

    /**
     * getAnimation and getRenderer throw until this has run, since both fields are lateinit. The
     * casts hold because onNewCom returns these types for these ids.
     */
    override fun onCreate() {
        mAnimation = addComponent(ComType.ComAnimation) as ComAnimation
        mRenderer = addComponent(ComType.ComRenderer) as ComRenderer
    }

    /**
     * 夹在了一个根node
     */
    override fun onCatchNode(node: FNode) {
    }

    override fun onLoseNode(node: FNode) {
    }

    override fun onUpdate(time: TimeParam) {
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    override fun onDestroy() {
    }

    override fun onLateUpdate(time: TimeParam) {
    }

    val animation: ComAnimation get() {
        return mAnimation
    }

    val renderer: ComRenderer get() {
        return mRenderer
    }
}
