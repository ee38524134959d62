/*
 * Supplies animated values through one overridable hook: interpolateValue packs the frame range,
 * endpoint values and progress figures into a single reused LottieFrameInfo and hands it to
 * getValue, which here ignores it and returns the fixed value given at construction, or null.
 */
package com.coloros.anim.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class BaseValueAnimation<T> {
    protected T value = null;
    private final LottieFrameInfo<T> evaluator = new LottieFrameInfo<T>();
    private BaseKeyframeAnimation<?, ?> valueCallback;

    public BaseValueAnimation() {
    }

    public BaseValueAnimation(T value) {
        this.value = value;
    }

    public final T interpolateValue(float startFrame, float endFrame, T startValue, T endValue, float interpolatedKeyframeProgress, float linearKeyframeProgress, float overallProgress) {
        return getValue(evaluator.set(startFrame,
                endFrame,
                startValue,
                endValue,
                interpolatedKeyframeProgress,
                linearKeyframeProgress,
                overallProgress));

    }

    /**
     * Subclasses override this to compute from frameInfo; the same object is refilled on every
     * call, so it must not be kept.
     */
    public T getValue(LottieFrameInfo<T> frameInfo) {
        return value;
    }

    public final void setValueCallback(BaseKeyframeAnimation<?, ?> valueCallback) {
        this.valueCallback = valueCallback;
    }
}
