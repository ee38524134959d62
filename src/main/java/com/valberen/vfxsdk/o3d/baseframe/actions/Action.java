/*
 * Base class for time-driven actions. active() moves an Idle or Stopped action to Running, and
 * each tick(delta) scales the delta and passes it to tickLocal. tickLocal advances the running
 * time, clips it at the duration and asks onTick whether the work is done. deActive() moves the
 * action to Stop and tells the hooks whether it ended by finishing. Subclasses supply the four on*
 * hooks, and the public handle* methods are empty extension points called right after them.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions;

public abstract class Action {
    // 1 运行状态
    public enum State {
        /**
         * Idle holds only until the first active(). deActive() always leaves Stop, and active()
         * can start the action again from Stop.
         */
        Idle,
        Running,
        Stop
    }

    // 2 数据
    // start time at the whole timeline
    private float mStartTime;
    // local time elapsed.
    private float mRunningTime;
    // 当前时间步的tick 时间
    private float mDeltaTimeLocal;
    // default is one. Scales the delta time passed to tick().
    private float mLocalTimeScale;
    // max duration of action, when running time > this duration , automatically interrupt the Action.
    private float mMaxDuration;
    // configuration. duration of action.
    private float mDuration;
    /**
     * Set when the duration is reached or onTick reports done, and cleared by active() and
     * interrupt(). It is passed to onDeActive so the hooks can tell a natural end from a stop.
     */
    private boolean mFinish;
    // 是否自动结束
    private boolean mAutoFinish;
    // state of action.
    private State mState = State.Idle;


    /**
     * constructor.
     */
    public Action() {
        mAutoFinish = true;
        mLocalTimeScale = 1.0f;
    }


    // how to create an action
    protected abstract void onActive();                  // call in active()
    protected abstract boolean onTick();                 // call in tick(),
    protected abstract void onDeActive(boolean finish);  // call in deActive()
    protected abstract void onClear();                   // call in clear()
    protected boolean isRunnable() { return true; }


    /**
     * set local playingTime.
     */
    protected void onSetPlayTime(float playTime) {
        // From setPlayTime the running time already equals playTime, so t always clamps to zero.
        // With duration 2 and playTime 3, t is 2 - 3 = -1, then 0. The zero step then pulls the
        // running time back to 2 and finishes the action.
        float t = getDuration();
        if (t <= 0 || playTime <= t) {
            t = 0;
        }
        t -= getRunningTime();
        t = (t < 0) ? 0 : t;

        tickLocal(t);
    }


    /**
     * 初始化后调用
     */
    public void handleAfterActive() {}

    /**
     * 结束后调用
     *
     * @param finish
     *            结束情况
     */
    public void handleAfterDeActive(boolean finish) {}

    public void handleClear() {}

    // Standard Interface.
    public final void active() {
        active(0.0f);
    }

    /**
     * initialize internal variables to inited value and start running.
     * called in Action::reActive().
     */
    public final void active(float startTime) {
        // Together these guards make a second active() on a running action a no-op that keeps the
        // running time; reActive() is the way to restart.
        if (isRunnable() == false) {
            return;
        }

        if (mState == State.Running) {
            return;
        }

        mFinish = false;
        mStartTime = startTime;
        mRunningTime = 0;
        mState = State.Running;

        onActive();
        handleAfterActive();
    }



    public final void deActive() {
        // Ignored unless Running, so finish(), interrupt() and clear() can all reach it without
        // firing the hooks twice.
        if (mState != State.Running) {
            return;
        }

        mState = State.Stop;

        onDeActive(mFinish);
        handleAfterDeActive(mFinish);
    }


    public final void reActive() {
        deActive();
        active();
    }


    public final void clear() {
        deActive();

        onClear();
        handleClear();
    }

    /**
     * tick action in running state. Action::tick() invoke Action::tickLocal().
     *
     * @param t delta time
     */
    public final void tick(float t) {
        if (mState != State.Running) {
            return;
        }

        // Example: scale 0.5 and delta 0.016 give a local step of 0.008. tickLocal itself applies
        // no scale.
        t = mLocalTimeScale * t;

        tickLocal(t);
    }


    protected final void tickLocal(float t) {

        float rawRunningTime = mRunningTime;

        mDeltaTimeLocal = t;
        mRunningTime += mDeltaTimeLocal;

        // Clips the last step at the duration. With duration 2, running 1.8 and step 0.5, running
        // becomes 2 and onTick sees a delta of 0.2. A duration of 0 or less disables this.
        if (mDuration > 0.0f && mRunningTime >= mDuration) {
            mDeltaTimeLocal = mDuration - rawRunningTime;
            if (mDeltaTimeLocal < 0.0f) {
                mDeltaTimeLocal = 0.0f;
            }

            mRunningTime = mDuration;
            mFinish = true;
        }

        if (onTick() == true) {
            // onTick 返回 true, 表明动画结束了
            // 如果动画是设定了时长的，那么时长也可以设定为没到max，让动画自动结束
            mFinish = true;
        }

        // With auto finish off, a finished action stays Running and keeps ticking until deActive,
        // or until max duration interrupts it and clears mFinish.
        if (mFinish == true && mAutoFinish == true) {
            finish();
            return;
        }


        // 动画进行时间超过了最大时间
        if (mMaxDuration > 0.0f && mRunningTime >= mMaxDuration) {
            // Reached only when the action did not finish on this tick; a max duration of 0 or
            // less never interrupts.
            interrupt();
        }
    }


    /**
     * finished. call deActive() and set finish state true.
     */
    private final void finish() {
        if (mState != State.Running) {
            return;
        }

        mFinish = true;
        deActive();
    }


    /**
     * interrupt. call deActive() and set finish state false.
     */
    private final void interrupt() {
        if (mState != State.Running) {
            return;
        }

        // Cleared before deActive so that onDeActive receives false, even if the duration was
        // reached earlier.
        mFinish = false;
        deActive();
    }


    // getter and setter


    public final boolean getAutoFinish() {
        return mAutoFinish;
    }

    public final void setAutoFinish(boolean autoFinish) {
        this.mAutoFinish = autoFinish;
    }

    public final float getRunningTime() {
        return mRunningTime;
    }

    protected final void setRunningTime(float t) {
        mRunningTime = t;
    }


    /**
     * play from arg time
     * @param time
     */
    public final void setPlayTime(float time) {
        if (mState != State.Running) {
            return;
        }

        mRunningTime = time;
        onSetPlayTime(mRunningTime);
    }

    protected final float getDeltaTime() {
        return mDeltaTimeLocal;
    }


    public final float getLocalTimeScale() {
        return mLocalTimeScale;
    }


    public final void setLocalTimeScale(float scale) {
        mLocalTimeScale = scale;
    }


    public final float getProgress() {
        float progress;

        if (getDuration() > 0.0f) {
            // Example: duration 4 and running time 1 give 0.25. Without a positive duration,
            // progress is reported as 1.
            progress = getRunningTime() / getDuration();
        } else {
            progress = 1.0f;
        }

        progress = com.valberen.vfxsdk.o3d.baseframe.math.Math.Companion.clamp01(progress);

        return progress;
    }


    public final float getDuration() {
        return mDuration;
    }


    public final void setDuration(float time) {
        mDuration = time;
    }


    public final float getMaxDuration() {
        return mMaxDuration;
    }


    public final void setMaxDuration(float t) {
        mMaxDuration = t;
    }


    public final boolean isRunning() {
        return (mState == State.Running) ? true : false;
    }


    public final boolean isFinish() {
        return mFinish;
    }
}
