/*
 * Component of a LogicObject with its own enable state. The owner seeds and drives the control's
 * controller flag (LogicObject.onComAdded, onComWillRemove and its enable listener); each change
 * of the combined state calls onEnable or onDisable.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.common.EnableControl

abstract class LogicComponent<T : LogicObject> : Component<T>(), EnableControl.IEnableChangeListener {

    private val mEnableControl = EnableControl(this)

    val enable: Boolean
        get() = mEnableControl.enable

    override fun getEnableControl(): EnableControl {
        return mEnableControl
    }

    override fun onEnableChange(enable: Boolean) {
        if (enable) {
            onEnable()
        } else {
            onDisable()
        }
    }

    protected abstract fun onEnable()

    protected abstract fun onDisable()
}
