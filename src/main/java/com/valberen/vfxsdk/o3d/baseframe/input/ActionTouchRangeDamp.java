/*
 * Turns a touch-driven target value into a current value, advanced each tick as an Action. Callers
 * feed updateTargetValue, updateHold and updateReleaseValue between ticks and read
 * getCurrentValue. Inside [min, max] the current value follows the target. Beyond that range, up
 * to the outer limits, it approaches with a damped step, and after release it eases back to the
 * nearest bound. onTick always returns false, so only a duration or max duration ends the Action.
 */
package com.valberen.vfxsdk.o3d.baseframe.input;

import com.valberen.vfxsdk.o3d.baseframe.actions.Action;
import com.valberen.vfxsdk.o3d.baseframe.math.Easing;

// 1 主要提供了 阻尼控制策略 给外部使用
/**
 * 控制触摸操作一定范围(距离 一类的定义均使用相对比例，针对min max区间的一个比例系数即可
 * 用于统一多端 如多平台（多分辨率，多电容屏尺寸 等不同的操作属性）
 */
public final class ActionTouchRangeDamp extends Action {
    // 1 内置状态机
    public enum State {
        /**
         * Separate from Action.State and hides it inside this class. Stop here does not deactivate
         * the Action.
         */
        Stop,
        Move,
        Recover
    }

    // 2 控制属性(range min max  属性)
    private float mMinValue;
    private float mMaxValue;
    private float mMinOut;
    private float mMaxOut;
    private float mMaxBorder;
    private float mMinBorder;
    private float mDamp;

    // 3 中间状态量
    private boolean mHold;
    private float mTargetValue;
    private float mReleaseValue;
    private boolean mIsFaraway;
    private boolean mInRange;
    private State mState;
    private float mCurrentValue;
    // destination of Action.
    private float mCurrentBorder;
    private float mCurrentBorderOut;
    private float mCurrentBorderWidth;
    private float mTimeCount;
    private float mStartRecoverValue;

    // 4 恢复处理
    private float mReleaseRecoverValue;
    private float mRecoverTimeMin;
    private float mRecoverTimeMax;
    private float mRecoverTime;

    public final float getCurrentValue() { return mCurrentValue; }

    public final boolean isStop() { return mState == State.Stop; }



    /**
     * The defaults match setMinMax(-1, 1, 0.5, 0.5), which gives outer limits of -1.5 and 1.5.
     */
    public ActionTouchRangeDamp() {
        mMaxValue = 1.0f;
        mMinValue = -1.0f;
        mMinOut = -1.5f;
        mMaxOut = 1.5f;
        mMaxBorder = 0.5f;
        mMinBorder = 0.5f;

        mDamp = 20.0f;
        mIsFaraway = true;

        mReleaseRecoverValue = 1.0f;
        mRecoverTimeMin = 0.5f;
        mRecoverTimeMax = 0.7f;
        mRecoverTime = mRecoverTimeMin;

        mInRange = true;
        mState = State.Stop;
    }

    @Override
    protected void onActive() {
        mState = State.Stop;
        mHold = false;
    }

    @Override
    protected boolean onTick() {
        if (mHold) {
            mState = State.Move;
            updateCurrentValue();
        } else {
            // After release, the value keeps following the target until the release value's
            // magnitude drops to mReleaseRecoverValue. It then recovers if outside the range, else
            // stops, and a recovery started here advances in the same tick.
            if (mState == State.Move) {
                updateCurrentValue();
                if(Math.abs(mReleaseValue) <= mReleaseRecoverValue) {
                    if (!mInRange) {
                        startRecover();
                    } else {
                        mState = State.Stop;
                    }
                }
            }
            if (mState == State.Recover) {
                updateRecover();
            }
        }
        return false;
    }

    @Override
    protected void onDeActive(boolean finish) {}

    @Override
    protected void onClear() {}

    public final void updateTargetValue(float targetValue) {
        mTargetValue = targetValue;
    }

    public final void updateReleaseValue(float releaseValue) {
        mReleaseValue = releaseValue;
    }

    public final void updateHold(boolean hold) {
        mHold = hold;
    }

    private void startRecover() {
        mState = State.Recover;
        mTimeCount = 0.0f;

        // 这里插值一下 距离border越远，需要过渡的动画时间越久
        float rate = 1.0f;
        if(mCurrentBorderWidth > 0)
        {
            // A value farther from the bound gets a longer recovery. At 1.25, with bound 1 and
            // width 0.5, rate is 0.5, midway between mRecoverTimeMin and mRecoverTimeMax.
            rate = Math.abs(mCurrentValue-mCurrentBorder) / mCurrentBorderWidth;
        }
        mRecoverTime = com.valberen.vfxsdk.o3d.baseframe.math.Math.Companion.lerp(mRecoverTimeMin, mRecoverTimeMax, rate);
        mStartRecoverValue = mCurrentValue;
    }

    private void updateRecover() {
        float time = getDeltaTime();
        mTimeCount += time;
        // mTimeCount sums the scaled, duration-clipped deltas, so the recovery follows the
        // Action's time scale.
        float rate = mTimeCount / mRecoverTime;
        rate = com.valberen.vfxsdk.o3d.baseframe.math.Math.Companion.clamp01(rate);
        // 如果是平滑操作，可以使用平滑过渡
        mCurrentValue = Easing.Companion.easeOutCubic(mStartRecoverValue, mCurrentBorder, rate);
        if (rate >= 1.0f) {
            mState = State.Stop;
        }
    }

    private void updateCurrentValue() {
        // 初始化默认状态
        updateInRange();


        if(mInRange)
        {
            mCurrentValue = mTargetValue;
        }
        else
        {
            updateSmoothReach();
        }
    }

    private void updateInRange() {
        mInRange = true;
        mIsFaraway = true;
        mCurrentBorderWidth = 0.0f;
        mCurrentBorderOut = 0.0f;

        // 超出操作范围将突变操作的目标值控制在border 上
        if(mTargetValue < mMinOut) {
            mTargetValue = mMinOut;
        } else if(mTargetValue > mMaxOut) {
            mTargetValue = mMaxOut;
        }

        if(mTargetValue > mMaxValue)
        {
            mInRange = false;
            // When the target moves back toward the bound, below the current value, mIsFaraway is
            // cleared and the value tracks the target directly.
            if(mTargetValue < mCurrentValue)
                mIsFaraway = false;
            mCurrentBorder = mMaxValue;
            mCurrentBorderWidth = mMaxBorder;
            mCurrentBorderOut = mMaxOut;
        }
        else if(mTargetValue < mMinValue)
        {
            mInRange = false;
            if(mTargetValue > mCurrentValue)
                mIsFaraway = false;
            mCurrentBorder = mMinValue;
            mCurrentBorderWidth = mMinBorder;
            mCurrentBorderOut = mMinOut;
        }
    }

    private void updateSmoothReach() {
        // The step grows with the distance to the outer limit, so resistance rises near it. With
        // width 0.5, damp 20 and delta 0.016, a value of 1.0 against limit 1.5 gives a factor of
        // 0.32, while a value of 1.4 gives only 0.064.
        float uw = Math.abs(mCurrentValue - mCurrentBorderOut);
        float uwr = 1.0f;
        if(mCurrentBorderWidth != 0.0f) {
            uwr = uw / mCurrentBorderWidth;
        }
        float startBorderDis = com.valberen.vfxsdk.o3d.baseframe.math.Math.Companion.clamp01(mDamp*uwr*getDeltaTime());
        if (mIsFaraway) {
            mCurrentValue = com.valberen.vfxsdk.o3d.baseframe.math.Math.Companion.lerp(mCurrentValue, mTargetValue, startBorderDis);
        } else {
            // 往回移动时直接跟随目标值
            mCurrentValue = mTargetValue;
        }
    }

    public final void setDamp(float damp) {
        mDamp = damp;
    }

    public final void setMinMax(float min, float max, float minBorder, float maxBorder) {
        mMinValue = min;
        mMaxValue = max;
        // The outer limits come from the borders: min 0, max 10 and borders of 2 give -2 and 12.
        mMinOut = mMinValue - minBorder;
        mMaxOut = mMaxValue + maxBorder;
        mMaxBorder = maxBorder;
        mMinBorder = minBorder;
    }

    public final void setRecoverTime(float min, float max){
        // mRecoverTime is left as it is, so new values apply at the next startRecover.
        mRecoverTimeMin = min;
        mRecoverTimeMax = max;
    }

    public final void setReleaseRecoverValue(float value){
        mReleaseRecoverValue = value;
    }
}
