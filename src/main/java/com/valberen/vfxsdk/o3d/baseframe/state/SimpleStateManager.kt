/*
 * Runs one registered SimpleState at a time as an Action. States are looked up by integer type.
 * Activation starts the default type, and each tick advances the current state and then switches
 * to whatever type its checkTransition returns.
 */
package com.valberen.vfxsdk.o3d.baseframe.state

import android.util.ArrayMap
import com.valberen.vfxsdk.o3d.baseframe.actions.Action

class SimpleStateManager: Action() {
    private var mStateMap = ArrayMap<Int, SimpleState>()
    private var mCurrentState: SimpleState? = null
    private var mDefaultStateType = SimpleState.INVALID_STATE_TYPE

    fun addState(type: Int, state: SimpleState) {
        mStateMap[type] = state
    }

    fun setDefaultStateType(type: Int) {
        mDefaultStateType = type
    }

    /**
     * Deactivates the old state before activating the new one, even when both are the same object,
     * so selecting the current type again deactivates and reactivates it.
     */
    private fun activeState(state: SimpleState) {
        mCurrentState?.deActive()

        mCurrentState = state

        state.active()
    }

    private fun activeDefaultState() {
        if (mDefaultStateType != SimpleState.INVALID_STATE_TYPE) {
            activeState(mDefaultStateType)
        }
    }

    /**
     * Unregistered types are ignored, and the current state keeps running.
     */
    fun activeState(type: Int) {
        mStateMap[type]?.run {
            activeState(this)
        }
    }

    override fun onClear() {
        mStateMap.clear()
    }

    override fun onActive() {
        activeDefaultState()
    }

    override fun onDeActive(force: Boolean) {
        mCurrentState?.run {
            deActive()
            mCurrentState = null
        }
    }

    override fun onTick(): Boolean {
        mCurrentState?.run {
            tick(this@SimpleStateManager.deltaTime)
            val nextStateType = checkTransition()
            if (nextStateType != SimpleState.INVALID_STATE_TYPE) {
                activeState(nextStateType)
            }
        }

        // Retries the default on every tick while no state is running, so a default registered
        // after activation still starts.
        if (mCurrentState == null) {
            activeDefaultState()
        }
        return false
    }

    val currentState get() = mCurrentState
}
