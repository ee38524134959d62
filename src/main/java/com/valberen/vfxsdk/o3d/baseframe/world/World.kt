/*
 * Root logic object that owns the rendering engine and the assets manager, and drives frames
 * through a WorldFrameSync component. Construction itself runs create(). The companion initialises
 * Filament once, when the class loads and before any instance exists.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import android.content.Context
import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.assets.AssetsManager
import com.valberen.vfxsdk.o3d.filament.Engine
import com.valberen.vfxsdk.o3d.filament.Filament

abstract class World(val context: Context) : CreatorLogicObject(true) {

    init {
        create()

    }
    class ComType {
        companion object {
            const val WorldFrameSync = 2
            const val End = 3
        }
    }

    companion object {
        init {
            Filament.init()
        }
    }

    protected fun finalize() {
        destroy()
    }

    val assetsManager: AssetsManager
        get() = mAssetsManager
    private  lateinit var mAssetsManager: AssetsManager

    val frameSync: WorldFrameSync
        get() {
            return getCreateComponent(ComType.WorldFrameSync) as WorldFrameSync
        }

    val engine: Engine
        get() = mEngine
    private  lateinit var mEngine: Engine

    override fun onUpdate(time: TimeParam) {
        mAssetsManager.update(time)
    }

    override fun handleCreate() {

        // The engine exists before the assets manager that takes it, and before the base create
        // steps add components.
        mEngine = Engine.create(Engine.Backend.DEFAULT)

        addComponent(ComType.WorldFrameSync)

        mAssetsManager = AssetsManager(mEngine)
        mAssetsManager.context = context

        super.handleCreate()
    }

    override fun handleDestroy() {
        // Base teardown runs first, so components and objects are gone before the assets manager
        // and engine are destroyed.
        super.handleDestroy()

        mAssetsManager.destroy()
        mEngine.destroy()
    }

    override fun onNewCom(type: Int): Component<*> {
        return when (type) {
            ComType.WorldFrameSync -> WorldFrameSync()
            else -> super.onNewCom(type)
        }
    }

    fun enableWorld(value: Boolean) {
        // Sets the user flag of this world's control; changes reach components through the enable
        // listener.
        mEnableControl.enableByUser(value)
    }
}
