/*
 * Combines local, user and controller enable flags with AND into one effective state and tells the
 * listener when that state flips. The controller flag starts false, so the result stays off until
 * the controller enables it.
 */
package com.valberen.vfxsdk.o3d.baseframe.common

data class EnableControl(private val mListener: IEnableChangeListener) {
    private var mControllerEnable = false
    private var mLocalEnable = true
    private var mUserEnable = true
    private var mEnable = false
    val enable: Boolean get() = mEnable
    private fun updateEnable() {
        val newEnable = mLocalEnable and mUserEnable and mControllerEnable
        // Only a real change notifies, so repeating a setter with the same value is silent.
        if (mEnable != newEnable) {
            mEnable = newEnable
            mListener.onEnableChange(newEnable)
        }
    }

    fun enableByLocal(enable: Boolean) {
        mLocalEnable = enable
        updateEnable()
    }

    fun enableByUser(enable: Boolean) {
        mUserEnable = enable
        updateEnable()
    }

    fun enableByController(enable: Boolean) {
        mControllerEnable = enable
        updateEnable()
    }

    fun initEnable(localSet: Boolean, userSet: Boolean, controllerSet: Boolean) {
        mLocalEnable = localSet
        mUserEnable = userSet
        mControllerEnable = controllerSet
        val newEnable = mLocalEnable and mUserEnable and mControllerEnable
        mEnable = newEnable
        // Initialization notifies only when the result is true, even if it was already true.
        if (newEnable) {
            mListener.onEnableChange(newEnable)
        }
    }

    interface IEnableChangeListener {
        fun onEnableChange(enable: Boolean)
        fun getEnableControl(): EnableControl
    }
}
