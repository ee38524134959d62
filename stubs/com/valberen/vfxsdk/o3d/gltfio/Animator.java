/*
 * Stand-in for a glTF animator (the renderer is not rebuilt here): it knows the animations'
 * names and lengths and records the time last applied to each; no node is moved.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import java.util.ArrayList;
import java.util.List;

public class Animator {
    private final List<String> mNames;
    private final List<Float> mDurations;
    private final float[] mAppliedTimes;
    private int mBoneUpdates;

    Animator(List<String> names, List<Float> durations) {
        mNames = new ArrayList<>(names);
        mDurations = new ArrayList<>(durations);
        mAppliedTimes = new float[durations.size()];
    }

    public int getAnimationCount() {
        return mDurations.size();
    }

    public float getAnimationDuration(int animationIndex) {
        return mDurations.get(animationIndex);
    }

    public String getAnimationName(int animationIndex) {
        return mNames.get(animationIndex);
    }

    public void applyAnimation(int animationIndex, float time) {
        mAppliedTimes[animationIndex] = time;
    }

    /** The time last applied to the animation. */
    public float getAppliedTime(int animationIndex) {
        return mAppliedTimes[animationIndex];
    }

    public void updateBoneMatrices() {
        mBoneUpdates++;
    }
}
