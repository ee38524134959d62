/*
 * Base for scene-bound entities that can build animation, glTF-loader and renderer components on
 * request: onNewCom maps these integer ids to new instances and leaves every other id to
 * FNodeEntity.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.cbd.Component

/**
 * 简单渲染实体抽象类
 */
abstract class FRenderEntity<T : FScene<*>>(scene: T) : FNodeEntity<FScene<*>>(scene) {
    class ComType {
        companion object {
            const val ComAnimation = 1
            const val ComGLTFLoader = 2
            const val ComRenderer = 3
            const val End = 4
        }
    }

    override fun onNewCom(type: Int): Component<*> {
        return when (type) {
            ComType.ComGLTFLoader -> ComGLTFLoader()
            ComType.ComAnimation -> ComAnimation()
            ComType.ComRenderer -> ComRenderer()
            else -> super.onNewCom(type)
        }
    }
}
