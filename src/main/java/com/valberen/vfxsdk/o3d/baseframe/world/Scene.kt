/*
 * Logic object that creates and tracks child objects and holds its world.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

abstract class Scene<T : World>(world: T) : CreatorLogicObject(true) {

    class ComType {
        companion object {
            const val End = 2
        }
    }

    val world: T = world
}
