/*
 * Holds components in slots of a growable array and drives their lifecycle together with its own.
 * On create it runs its own onCreate first, then creates every component that is flagged invalid
 * and not destroyed. On destroy it tears the components down first and runs its own onDestroy
 * last. Subclasses supply the component for a slot through onNewCom and hear about additions and
 * removals through onComAdded and onComWillRemove.
 */
package com.valberen.vfxsdk.o3d.baseframe.cbd

/**
 * Component基对象
 *
 * ComObject是Object的派生类型, 本身就是一个Component.
 * 内部管理着很多Component.
 *
 * ComObject is a type derived from Object, and is a Component itself.
 * Internally, many components are managed.
 *
 * @see Object
 * @see Component
 */
abstract class ComObject : Object() {
    /**
     * Starts with one slot and grows by at least three whenever a higher index is used.
     */
    protected val mComponents = ComponentArray(1, 3)

    private fun clearCom() {
        // Every component is notified before any is destroyed, so each onComWillRemove and
        // willDestroy call still sees its siblings alive.
        willClearCom()
        val length = mComponents.getSize()
        for (i in 0 until length) {
            //destroy to free all resources in component
            val component = mComponents.get(i)
            if (component != null && !component.invalid) {
                component.destroy()
            }
        }
    }

    private fun handleAddCom(component: Component<*>) {
        component.create()
        onComAdded(component)
    }

    private fun handleBeforeRemoveCom(component: Component<*>) {
        onComWillRemove(component)
        component.willDestroy()
    }

    private fun localAddComponent(component: Component<*>) {
        // The controller is set first, so it is already available when create runs.
        component.setController(this)
        handleAddCom(component)
    }

    private fun willClearCom() {
        val length = mComponents.getSize()
        for (i in 0 until length) {
            val component = mComponents.get(i)
            if (component != null && !component.invalid) {
                handleBeforeRemoveCom(component)
            }
        }
    }

    /**
     * 添加Component
     * @param index 添加到哪个位置
     */
    fun addComponent(index: Int): Component<*> {
        return getCreateComponent(index)
    }

    protected fun createStepCreateCom() {
        val length = mComponents.getSize()
        for (i in 0 until length) {
            val component = mComponents.get(i)
            // Only entries flagged invalid and not destroyed are created here; valid ones are left
            // alone, so nothing is added twice.
            if (component != null && !component.destroyed && component.invalid) {
                //create
                handleAddCom(component)
            }
        }
    }

    protected fun destroyStepClearCom() {
        clearCom()
    }

    /**
     * 获取component
     * @param index 指定位置
     */
    fun <T : Component<*>> getComponent(index: Int): T? {
        // Uses the bounds-checked lookup, so a negative or out-of-range index gives null instead
        // of throwing.
        return tryGetValidComponent(index) as? T
    }

    /**
     * 获取或新增component
     * @param index 指定位置
     */
    fun <T : Component<*>> getCreateComponent(index: Int): T {
        var component = mComponents.tryGetItem(index)
        if (component != null) {
            // An existing component that is invalid is reattached and created again instead of
            // being replaced.
            if (component.invalid) {
                localAddComponent(component)
            }
            return component as T
        }

        // A new component is stored before it is created, and the array grows when the index is
        // past its end.
        component = onNewCom(index)
        mComponents.add(index, component)
        localAddComponent(component)
        return component as T
    }

    /**
     * 获取相应位置下的Component
     *
     * 返回值为null或者没被初始化时,返回null
     * @param index 位置
     * @return component 若不存在此位置下的Component则返回null
     */
    protected fun getValidComponent(index: Int): Component<*>? {
        // Indexes the array directly, so the index must be within the current capacity.
        val component = mComponents.get(index)
        return if (component == null || component.invalid) {
            null
        } else component
    }

    override fun handleCreate() {
        createStepInvokeOnCreate()
        createStepCreateCom()
    }

    override fun handleDestroy() {
        destroyStepClearCom()
        destroyStepInvokeOnDestroy()
    }

    protected abstract fun onComAdded(component: Component<*>)

    protected abstract fun onComWillRemove(component: Component<*>)

    /**
     * new Component 的时机
     */
    protected abstract fun onNewCom(index: Int): Component<*>

    /**
     * 移除相应位置下的Component
     */
    fun removeComponent(index: Int) {
        val component = getValidComponent(index)
        if (component != null) {
            handleBeforeRemoveCom(component)
            // The component stays in its slot after destroy and is not cleared from mComponents.
            component.destroy()
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder(super.toString())
        stringBuilder.append(":")
        val length = mComponents.getSize()
        for (i in 0 until length) {
            val component = mComponents.get(i)
            var comName = if (component != null) component.javaClass.simpleName else "null"
            if (component != null && component.invalid) {
                comName += "(invalid)"
            }
            // Produces, for example, the base text followed by :0_Foo,1_null,2_Bar(invalid), with
            // a trailing comma.
            stringBuilder.append(i).append("_").append(comName).append(",")
        }
        return stringBuilder.toString()
    }

    protected fun tryGetValidComponent(index: Int): Component<*>? {
        val component = mComponents.tryGetItem(index)
        return if (component == null || component.invalid) {
            null
        } else component
    }
}
