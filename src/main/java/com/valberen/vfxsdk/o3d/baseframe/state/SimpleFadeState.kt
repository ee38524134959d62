/*
 * Runs a one-shot cycle from None to FadeIn to Keep to FadeOut and back to None, reporting each
 * phase's start and end to the listener. fadeIn() starts the cycle only from None. Each update()
 * asks the listener's callback for the current phase whether that phase is done, and a true result
 * moves to the next phase. fadeOut() can cut FadeIn or Keep short. stop() ends whatever phase is
 * running and returns to None without playing a fade-out.
 */
package com.valberen.vfxsdk.o3d.baseframe.state

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate

class SimpleFadeState(private var mListener: IFadeStateListener): IUpdate {
    private var mState: State = State.None

    /**
     * Reached only from update after onFadeIn returns true; the guard keeps onFadeInEnd from
     * firing a second time.
     */
    private fun keep() {
        if (mState != State.FadeIn) {
            return
        }
        mListener.onFadeInEnd()
        mListener.onKeepStart()

        mState = State.Keep
    }

    fun fadeIn() {
        if (mState != State.None) {
            return
        }
        mListener.onFadeInStart()

        mState = State.FadeIn
    }

    /**
     * Closes the running phase first, so the listener gets onFadeInEnd or onKeepEnd before
     * onFadeOutStart; calls made while idle or already fading out do nothing.
     */
    fun fadeOut() {
        if (mState == State.None || mState == State.FadeOut) {
            return
        }

        when (mState) {
            State.FadeIn -> mListener.onFadeInEnd()
            State.Keep -> mListener.onKeepEnd()
            else -> {}
        }

        mListener.onFadeOutStart()

        mState = State.FadeOut
    }

    fun isFadeIn() = mState == State.FadeIn

    fun isFadeOut() = mState == State.FadeOut

    fun isIdle() = mState == State.None

    fun isKeep() = mState == State.Keep

    override fun update(time: TimeParam) {
        when (mState) {
            State.FadeIn -> {
                if (mListener.onFadeIn(time)) {
                    keep()
                }
            }
            State.Keep -> {
                if (mListener.onKeep(time)) {
                    fadeOut()
                }
            }
            // Returning to None here lets a later fadeIn() start a new cycle.
            State.FadeOut -> {
                if (mListener.onFadeOut(time)) {
                    mListener.onFadeOutEnd()
                    mState = State.None
                }
            }
            else -> {}
        }
    }

    fun stop() {
        when (mState) {
            State.FadeIn -> mListener.onFadeInEnd()
            State.Keep -> mListener.onKeepEnd()
            State.FadeOut -> mListener.onFadeOutEnd()
            else -> {}
        }

        mState = State.None
    }

    enum class State {
        None,
        FadeIn,
        Keep,
        FadeOut
    }

    interface IFadeStateListener {
        fun onFadeInStart()

        fun onFadeIn(time: TimeParam): Boolean

        fun onFadeInEnd()

        fun onKeepStart()

        fun onKeep(time: TimeParam): Boolean

        fun onKeepEnd()

        fun onFadeOutStart()

        fun onFadeOut(time: TimeParam): Boolean

        fun onFadeOutEnd()
    }
}
