/*
 * A state of a SimpleStateManager: an actor action that tells an optional listener when it becomes
 * active and when it finishes on its own (not when it is stopped or replaced).
 */
package com.valberen.vfxsdk.o3d.baseframe.state

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction

abstract class State : ActorAction() {

    /**
     * The parameter type is written out in full because inside this class the bare name State is
     * Action's nested run-state enum.
     */
    interface IStateListener {
        fun onStateActive(state: com.valberen.vfxsdk.o3d.baseframe.state.State)

        fun onStateFinish(state: com.valberen.vfxsdk.o3d.baseframe.state.State)
    }

    private var mListener: IStateListener? = null

    fun setListener(listener: IStateListener?) {
        mListener = listener
    }

    override fun handleAfterActive() {
        mListener?.onStateActive(this)
    }

    override fun handleAfterDeActive(finish: Boolean) {
        if (finish) {
            mListener?.onStateFinish(this)
        }
    }
}
