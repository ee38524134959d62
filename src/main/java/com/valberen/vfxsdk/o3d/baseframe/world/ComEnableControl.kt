/*
 * Tracks every object of the owning logic object that implements IEnableControlObject and pushes
 * the controller's enabled state to them. Objects arrive through onInitObjects and onObjectAdd and
 * leave through onObjectRemove, but membership changes go through mCommandList, which is flushed
 * into mEnableObjectList at the start of onEnable and onDisable. Newly added objects are told the
 * current state at once instead of waiting for that flush. onDestroy clears the command list.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.collections.AddRemoveCommandList
import com.valberen.vfxsdk.o3d.baseframe.collections.IAddRemoveCommandListTarget
import com.valberen.vfxsdk.o3d.baseframe.collections.IndexLinkList

// GameObject中IEnableControlObject组件的控制器
// 封装了IEnableControlObject组件的Add/Remove操作
// 可以实现一帧内对同GameObject的IEnableControlObject组件多次操作，合并为一次
class ComEnableControl : LogicComponent<CreatorLogicObject>(), IObjectAddRemoveListener {

    // System的组件列表
    private var mEnableObjectList = EnableObjectList()

    // 命令缓冲列表
    private var mCommandList = AddRemoveCommandList<IEnableControlObject>(mEnableObjectList)

    /**
     * Adapts IndexLinkList to the command list: each object's own enableIndex and enableRemoved
     * fields hold its slot and removed flag, and the command list reaches them through these
     * accessors.
     */
    class EnableObjectList : IndexLinkList<IEnableControlObject>(), IAddRemoveCommandListTarget<IEnableControlObject> {
        override fun trueAdd(t: IEnableControlObject) {
            add(t)
        }

        override fun trueRemove(t: IEnableControlObject) {
            remove(t)
        }

        override fun trueClear() {
            // Marks every member removed before emptying the list, so objects that still hold a
            // reference can see they are no longer tracked.
            for (x in this) {
                x.enableRemoved = true
            }
            clear()
        }

        override fun getTargetIndex(t: IEnableControlObject): Int {
            return t.enableIndex
        }

        override fun setTargetIndex(t: IEnableControlObject, index: Int) {
            t.enableIndex = index
        }

        override fun markRemoved(t: IEnableControlObject, removed: Boolean) {
            t.enableRemoved = removed
        }

        override fun isRemoved(t: IEnableControlObject): Boolean {
            return t.enableRemoved
        }
    }

    override fun onCreate() {

    }

    override fun onDestroy() {
        mCommandList.clear()
    }

    override fun onEnable() {
        mCommandList.flush() // flush add/remove操作

        // 设置Enable状态
        var iter = mEnableObjectList.iterator()
        while (iter.hasNext()) {
            val eo = iter.next()!!
            eo.enableByController(true)
        }
    }

    override fun onDisable() {
        mCommandList.flush() // flush add/remove操作

        // 设置Disable状态
        var iter = mEnableObjectList.iterator()
        while (iter.hasNext()) {
            val eo = iter.next()!!
            // Every member gets the call even if it already holds that state, so
            // enableByController must accept repeated values.
            eo.enableByController(false)
        }
    }

    override fun onWillDestroy() {

    }

    override fun onInitObjects(objets: ArrayList<Object>) {
        for (obj in objets) {
            // Objects that do not implement IEnableControlObject are skipped silently.
            val eo: IEnableControlObject? = obj as? IEnableControlObject
            if (eo != null) {
                mCommandList.add(eo)
                // Sets the state right away from controller.enable, because the list itself is
                // only flushed in onEnable and onDisable.
                eo.enableByController(controller.enable)
            }
        }
    }

    override fun onObjectAdd(obj: Object) {
        val eo: IEnableControlObject? = obj as? IEnableControlObject
        if (eo != null) {
            mCommandList.add(eo)
            eo.enableByController(controller.enable)
        }
    }

    override fun onObjectRemove(obj: Object) {
        val eo: IEnableControlObject? = obj as? IEnableControlObject
        if (eo != null) {
            // Removal makes no enableByController call, so a removed object keeps the last state
            // it was given.
            mCommandList.remove(eo)
        }
    }
}
