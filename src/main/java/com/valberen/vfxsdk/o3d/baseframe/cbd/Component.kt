/*
 * Base for a part owned by a ComObject, which sets its controller and calls willDestroy before
 * destroying it. Destroying runs onDestroy and then releases the controller.
 */
package com.valberen.vfxsdk.o3d.baseframe.cbd

/**
 * Component 对象
 *
 * 描述组件的 Lifecycle 类型和相应的方法
 *
 * 当前Component的顶级父类可以是Component类也可以是ComObject类。生命周期是固定的，且受顶级父类管理。
 * The top-level parent class of the current Component can be either the Component class or the ComObject class. The lifecycle is fixed and is managed by the top-level parent class
 *
 * @see Object
 * @see ComObject
 */
abstract class Component<T : ComObject> : Object() {
    private var mController: T? = null

    val controller: T
        get() = mController!!

    /**
     * @see Object.handleDestroy
     */
    override fun handleDestroy() {
        onDestroy()
        mController = null
    }

    /**
     * @see Object.onDestroy
     */
    protected abstract fun onWillDestroy()

    fun setController(controller: ComObject) {
        // The cast to T is not checked at run time here, since T is erased.
        mController = controller as T
    }

    fun willDestroy() {
        if (invalid) return
        onWillDestroy()
    }
}
