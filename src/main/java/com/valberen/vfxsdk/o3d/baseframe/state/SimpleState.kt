/*
 * Base state that names the state type to switch to next, where INVALID_STATE_TYPE means stay in
 * this state.
 */
package com.valberen.vfxsdk.o3d.baseframe.state

abstract class SimpleState(val stateType: Int = 0): State() {
    companion object {
        const val INVALID_STATE_TYPE = -1
    }

    /**
     * A finished state's getNextStateType takes priority; onCheckTransition is consulted only when
     * that gives no target.
     */
    fun checkTransition(): Int {
        var nextStateType = INVALID_STATE_TYPE
        if (isFinish()) {
            nextStateType = getNextStateType()
        }

        if (nextStateType == INVALID_STATE_TYPE) {
            nextStateType = onCheckTransition()
        }

        return nextStateType
    }

    open fun getNextStateType() = INVALID_STATE_TYPE

    open fun onCheckTransition() = INVALID_STATE_TYPE
}
