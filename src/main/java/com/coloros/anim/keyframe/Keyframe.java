/*
 * Describes one animation segment: a start value, an optional end value and interpolator, and the
 * frames the segment spans. Frames are turned into progress through the whole composition, each
 * figure computed on first use and then cached, so containsProgress can tell in which segment an
 * overall progress falls. The one-argument constructor builds a static keyframe with no
 * composition that covers progress 0 to 1. The typed getters unbox the values once and cache them
 * as primitives.
 */
package com.coloros.anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.coloros.anim.EffectiveComposition;

public class Keyframe<T> {
    @SuppressWarnings("WeakerAccess")
    private final EffectiveComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;
    public PointF controlPoint1 = null;
    public PointF controlPoint2 = null;

    /**
     * These marker values mean not yet cached; a real value equal to one is simply unboxed again
     * on every call.
     */
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks a progress not yet computed; zero is a real result, so it cannot serve
     * as the marker.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public Keyframe(EffectiveComposition composition, T startValue, T endValue, Interpolator interpolator,
                    float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    // True if the supplied progress falls between the start and end progress
    public boolean containsProgress(float progress) {
        // The range is half-open: with start 0.25 and end 0.5, progress 0.5 belongs to the next
        // keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: a composition starting at frame 0 and 100 frames long, with this keyframe
            // at frame 25, gives 0.25.
            startProgress = (startFrame - composition.getStartFrame()) /
                    composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A missing end frame means the segment runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Frames 25 to 50 of 100 add 0.25, so the end progress becomes 0.5.
                float progressRange = (endFrame - startFrame) / composition.getDurationFrames();
                endProgress = startProgress + progressRange;
            }
        }
        return endProgress;
    }

    public boolean isStatic() {
        // A keyframe without interpolator holds its start value; the one-argument constructor
        // always makes such a keyframe.
        return interpolator == null;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // startValue must be a non-null Float here, or the cast or the unboxing throws.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

}
