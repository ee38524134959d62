/*
 * Drives per-frame callbacks for every object of the owning logic object that implements
 * IUpdateObject. Objects are queued into mCommandList as they are initialised, added or removed,
 * and update flushes that queue before walking mUpdateObjectList and calling each member.
 * lateUpdate walks the same list without flushing, so it sees the membership fixed by the latest
 * update. Members whose updateRemoved flag is set are skipped in both passes.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.collections.AddRemoveCommandList
import com.valberen.vfxsdk.o3d.baseframe.collections.IAddRemoveCommandListTarget
import com.valberen.vfxsdk.o3d.baseframe.collections.IndexLinkList
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam

// GameObject中IUpdateObject组件的控制器
// 封装了IUpdateObject组件的Add/Remove操作
// 可以实现一帧内对同GameObject的IUpdateObject组件多次操作，合并为一次
class ComUpdate : LogicComponent<CreatorLogicObject>(), IUpdate, ILateUpdate, IObjectAddRemoveListener {

    // System的组件列表
    private var mUpdateObjectList = UpdateObjectList()

    // 命令缓冲列表
    private var mCommandList = AddRemoveCommandList<IUpdateObject>(mUpdateObjectList)

    /**
     * Mirrors EnableObjectList but keeps its slot and removed flag in updateIndex and
     * updateRemoved, fields separate from the enable ones, so one object can sit in both lists.
     */
    class UpdateObjectList : IndexLinkList<IUpdateObject>(), IAddRemoveCommandListTarget<IUpdateObject> {
        override fun trueAdd(t: IUpdateObject) {
            add(t)
        }

        override fun trueRemove(t: IUpdateObject) {
            remove(t)
        }

        // Marks every member removed before emptying the list, so any later check of updateRemoved
        // skips them.
        override fun trueClear() {
            for (x in this) {
                x.updateRemoved = true
            }
            clear()
        }

        override fun getTargetIndex(t: IUpdateObject): Int {
            return t.updateIndex
        }

        override fun setTargetIndex(t: IUpdateObject, index: Int) {
            t.updateIndex = index
        }

        override fun markRemoved(t: IUpdateObject, removed: Boolean) {
            t.updateRemoved = removed
        }

        override fun isRemoved(t: IUpdateObject): Boolean {
            return t.updateRemoved
        }
    }

    override fun onCreate() {

    }

    override fun onDestroy() {
        // onEnable and onDisable are empty, so this component never pauses its members itself.
        mCommandList.clear()
    }

    override fun onEnable() {

    }

    override fun onDisable() {

    }

    override fun onWillDestroy() {

    }

    override fun onInitObjects(objets: ArrayList<Object>) {
        for (c in objets) {
            val uo : IUpdateObject? = c as? IUpdateObject
            // Objects that do not implement IUpdateObject are ignored.
            if (uo != null) mCommandList.add(uo);
        }
    }

    override fun onObjectAdd(obj: Object) {
        val uo : IUpdateObject? = obj as? IUpdateObject
        if (uo != null) mCommandList.add(uo);
    }

    override fun onObjectRemove(obj: Object) {
        val uo : IUpdateObject? = obj as? IUpdateObject
        // The removal goes through mCommandList, and the updateRemoved checks in both passes skip
        // an object once it is marked.
        if (uo != null) mCommandList.remove(uo);
    }

    override fun update(time: TimeParam) {
        mCommandList.flush() // flush add/remove操作
        val iter = mUpdateObjectList.iterator()
        while (iter.hasNext()) {
            val uo = iter.next()
            // Skips any member whose updateRemoved flag is set even though the iterator still
            // reaches it.
            if (uo.updateRemoved) continue
            uo.update(time)
        }
    }

    override fun lateUpdate(time: TimeParam) {
        // No flush here: changes queued after update's flush wait for the next update, so
        // lateUpdate runs on the members update saw, minus any flagged removed.
        val iter = mUpdateObjectList.iterator()
        while (iter.hasNext()) {
            val uo = iter.next()
            if (uo.updateRemoved) continue
            uo.lateUpdate(time)
        }
    }
}
