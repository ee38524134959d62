/*
 * Logic object tied to a scene given at construction, adding no components.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

abstract class Entity<T : Scene<*>>(scene: T) : LogicObject(true) {

    class ComType {
        companion object {
            const val End = 0
        }
    }

    val scene: T = scene
}
