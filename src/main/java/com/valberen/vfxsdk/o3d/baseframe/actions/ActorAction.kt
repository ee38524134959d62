/*
 * Lets an action bind itself to an actor. tryConvertActor asks the subclass to turn any object
 * into its actor type and, on success, passes the result and the getter to onCatchActor.
 * setActorGetter works the other way and registers this action with the getter.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions

/**
 * 作用对象Action
 *
 * ActorAction is an action that modifies an actor.
 */
abstract class ActorAction : Action() {

    /**
     * 指定作用对象
     * @param actor 作用对象
     * @param getter 作用对象获得器
     */
    protected abstract fun onCatchActor(actor: Any, getter: IActionActorGetter)

    /**
     * 将Object转换为作用对象
     * @param actor 作用对象
     * @return 若转换成功则返回作用对象，反之则返回null
     */
    protected abstract fun onConvertActor(actor: Any): Any?

    fun setActorGetter(getter: IActionActorGetter) {
        getter.setActionActor(this)
    }

    /**
     * 指定作用对象
     * @param actor 作用对象
     * @param getter 作用对象获得器
     */
    fun tryConvertActor(actor: Any, getter: IActionActorGetter): Boolean {
        // A null result means the object is not a usable actor, so onCatchActor is skipped and
        // false is returned.
        val converted = onConvertActor(actor)
        return if (converted == null) {
            false
        } else {
            onCatchActor(converted, getter)
            true
        }
    }

    /**
     * 作用对象获得器接口
     */
    interface IActionActorGetter {
        /**
         * 确定某一Action为作用对象
         * @param action 作用对象Action
         */
        fun setActionActor(action: ActorAction)
    }
}
