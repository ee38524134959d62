/*
 * Extends LogicObject with a registry of child Object instances keyed by locally issued integer
 * IDs, plus two built-in component types. createObject assigns an ID, creates the item and then
 * tells the subclass and every IObjectAddRemoveListener component. destroyObject notifies in the
 * reverse order before destroying. Components added later receive the current object list, and
 * teardown clears the remaining objects after the components are gone.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.cbd.Object

abstract class CreatorLogicObject(startEnable: Boolean = true) : LogicObject(startEnable) {

    class ComType {
        companion object {
            const val ComUpdate = 0
            const val ComEnableControl = 1
            /**
             * First free type ID for subclasses; World numbers WorldFrameSync from 2.
             */
            const val End = 2
        }
    }

    private var mObjectIDCount = 0
    private val mObjectCollection = HashMap<Int, Object>()
    /**
     * Scratch list reused by toObjectList, so each call overwrites what the previous call
     * returned.
     */
    private val mObjectList = ArrayList<Object>()

    protected fun createStepAddComUpdate() {
        addComponent(ComType.ComUpdate)
        addComponent(ComType.ComEnableControl)
    }

    protected fun destroyStepClearObjects() {
        clearObjects()
    }

    protected fun toObjectList(): ArrayList<Object> {
        mObjectList.clear()
        for (obj in mObjectCollection.values) {
            mObjectList.add(obj)
        }
        return mObjectList
    }

    private fun getNextID(): Int {
        // Post-increment means IDs go 0, 1, 2 and so on, and are never reused after destroyObject.
        return mObjectIDCount++
    }

    private fun handleObjectCreated(item: Object) {
        onObjectAdd(item)
        val size = mComponents.getSize()

        for (i in 0 until size) {
            (getValidComponent(i) as? IObjectAddRemoveListener)?.onObjectAdd(item)
        }
    }

    private fun handleObjectWillDestroy(item: Object) {
        val size = mComponents.getSize()

        for (i in 0 until size) {
            (getValidComponent(i) as? IObjectAddRemoveListener)?.onObjectRemove(item)
        }

        onObjectRemove(item)
    }

    protected fun createObject(item: Object) {
        // Items that are not invalid are skipped, so an already created item keeps its ID and is
        // not announced twice.
        if (!item.invalid) {
            return
        }
        item.localID = getNextID()
        item.create()

        mObjectCollection[item.localID] = item
        handleObjectCreated(item)
    }

    fun destroyObject(item: Object) {
        if (item.invalid) {
            return
        }
        // Listeners run before destroy and before map removal, so they still see a live item and
        // findObject still returns it.
        handleObjectWillDestroy(item)
        item.destroy()
        mObjectCollection.remove(item.localID)
    }

    private fun clearObjects() {

        val size = mObjectCollection.size
        // Objects are destroyed from a copied array, then the map is cleared; no onObjectRemove or
        // listener callback runs on this path.
        val objects = arrayOfNulls<Object>(size)

        var i = 0
        for (item in mObjectCollection.values) {
            objects[i] = item
            i++
        }

        for (j in 0 until size) {
            objects[j]?.destroy()
        }

        mObjectCollection.clear()
    }

    protected abstract fun onObjectAdd(value: Object)
    protected abstract fun onObjectRemove(value: Object)

    fun findObject(id: Int): Object? {
        return mObjectCollection[id]
    }

    override fun onComAdded(component: Component<*>) {
        super.onComAdded(component)
        (component as? IObjectAddRemoveListener)?.onInitObjects(toObjectList())
    }

    override fun handleCreate() {
        // The built-in components are added before onCreate and component creation, and enable is
        // initialised last.
        createStepAddComUpdate()
        createStepInvokeOnCreate()
        createStepCreateCom()
        createStepInitEnable()
    }

    override fun handleDestroy() {
        destroyStepDisable()
        destroyStepClearCom()
        destroyStepInvokeOnDestroy()
        destroyStepClearObjects()
    }

    override fun onNewCom(type: Int): Component<*> {
        return when (type) {
            ComType.ComUpdate -> ComUpdate()
            ComType.ComEnableControl -> ComEnableControl()
            else -> super.onNewCom(type)
        }
    }
}
