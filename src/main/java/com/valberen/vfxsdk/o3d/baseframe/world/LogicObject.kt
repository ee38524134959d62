/*
 * Base for objects that own components and follow a per-frame update and an enable state. update
 * and lateUpdate throw on an invalid object and do nothing while disabled. Otherwise they call the
 * subclass hook, then each enabled LogicComponent that implements IUpdate or ILateUpdate. Enable
 * changes go through EnableControl, whose listener calls onEnable or onDisable and pushes the same
 * value down as the controller flag of every component's control. Create and destroy run fixed
 * step sequences that subclasses extend.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.ComObject
import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.common.EnableControl
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

abstract class LogicObject(private val mStartEnable: Boolean = true) : ComObject(),
    IUpdateObject, IEnableControlObject {

    class ComType {
        companion object {
            const val End = 0
        }
    }


    /*IUpdateObject*/
    private var mUpdateIndex = -1
    /**
     * The index and removed flag are only stored here, for whatever holds this object through
     * IUpdateObject; they start as -1 and true.
     */
    private var mUpdateRemoved = true
    override fun getUpdateRemoved(): Boolean {
        return mUpdateRemoved
    }

    override fun setUpdateRemoved(value: Boolean) {
        mUpdateRemoved = value
    }

    override fun getUpdateIndex(): Int {
        return mUpdateIndex
    }

    override fun setUpdateIndex(value: Int) {
        mUpdateIndex = value
    }

    override fun update(time: TimeParam) {
        if(invalid){
            throw RuntimeException("Call update on invalid LogicObject")

        }

        if (!mEnableControl.enable) {
            return
        }

        onUpdate(time)

        val size = mComponents.getSize()
        for (i in 0 until size) {
            val com = getValidComponent(i)
            // A component is skipped unless it is a LogicComponent whose own control is enabled,
            // whatever interfaces it implements.
            if (com is LogicComponent<*> && com.getEnableControl().enable) {
                (com as? IUpdate)?.update(time)
            }
        }
    }


    /*ILateUpdate*/
    override fun lateUpdate(time: TimeParam) {
        if(invalid){
            throw RuntimeException("Call lateUpdate on invalid LogicObject")

        }
        if (!mEnableControl.enable) {
            return
        }

        onLateUpdate(time)

        val size = mComponents.getSize()
        for (i in 0 until size) {
            val com = getValidComponent(i)
            if (com is LogicComponent<*> && com.getEnableControl().enable) {
                (com as? ILateUpdate)?.lateUpdate(time)
            }
        }
    }

    /*IEnableControl*/
    protected var mEnableControl: EnableControl = EnableControl(EnableChangeListener())
    protected abstract fun onEnable()
    protected abstract fun onDisable()
    private var mEnableIndex = -1
    private var mEnableRemoved = true

    override fun getEnableRemoved(): Boolean {
        return mEnableRemoved
    }

    override fun setEnableRemoved(value: Boolean) {
        mEnableRemoved = value
    }

    override fun getEnableIndex(): Int {
        return mEnableIndex
    }

    override fun setEnableIndex(value: Int) {
        mEnableIndex = value
    }

    override fun enableByController(value: Boolean) {
        mEnableControl.enableByController(value)
    }

    protected fun createStepInitEnable() {
        // mStartEnable from the constructor is passed as the second flag; the other two are fixed
        // true.
        mEnableControl.initEnable(true, mStartEnable, true)
    }

    protected fun destroyStepDisable() {
        mEnableControl.enableByLocal(false)
    }

    /**
     * Seeds a new component's control with this object's current enable state as the third flag.
     */
    override fun onComAdded(component: Component<*>) {
        (component as? EnableControl.IEnableChangeListener)?.getEnableControl()?.initEnable(
            true,
            true,
            mEnableControl.enable
        )


    }

    /**
     * The controller flag is switched off before removal, so the component is disabled while still
     * attached.
     */
    override fun onComWillRemove(component: Component<*>) {
        (component as? EnableControl.IEnableChangeListener)?.getEnableControl()?.enableByController(
            false
        )
    }

    override fun handleCreate() {
        // Enable is initialised last, so that propagation to components finds them already
        // created.
        createStepInvokeOnCreate()
        createStepCreateCom()
        createStepInitEnable()
    }

    override fun handleDestroy() {
        // Disabling first lets components receive the disable while still attached, before they
        // are cleared and onDestroy runs.
        destroyStepDisable()
        destroyStepClearCom()
        destroyStepInvokeOnDestroy()
    }


    val enable: Boolean
        get() = mEnableControl.enable

    override fun onNewCom(type: Int): Component<*> {
        // Reached when no subclass in the chain recognises the type ID, since the overrides pass
        // unknown IDs to super.
        throw RuntimeException("Component<*> create failed,check component type:$type")
    }

    protected abstract fun onUpdate(time: TimeParam)
    protected abstract fun onLateUpdate(time: TimeParam)

    inner class EnableChangeListener : EnableControl.IEnableChangeListener{

        override fun onEnableChange(value: Boolean) {
            // The object's own hook runs first, then the same value is forwarded to each component
            // as its controller flag, cascading through nested controls.
            if (value) {
                this@LogicObject.onEnable()
            } else {
                this@LogicObject.onDisable()
            }

            val size = this@LogicObject.mComponents.getSize()
            for (i in 0 until size) {
                val com = this@LogicObject.getValidComponent(i)
                (com as? EnableControl.IEnableChangeListener)?.getEnableControl()?.enableByController(value)
            }
        }

        override fun getEnableControl(): EnableControl {
            return this@LogicObject.mEnableControl
        }

        }

}
