/*
 * Stand-in for a Filament image-based light (the renderer is not rebuilt here): its intensity,
 * its 3x3 rotation (column order) and the size of the texture it was built from, as data.
 */
package com.valberen.vfxsdk.o3d.filament;

public class IndirectLight {
    private float mIntensity = 30000f;
    private float[] mRotation = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
    private final int mTextureSize;

    public IndirectLight(Engine engine, int textureSize) {
        mTextureSize = textureSize;
        engine.track(this);
    }

    public float getIntensity() {
        return mIntensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float[] getRotation() {
        return mRotation.clone();
    }

    public void setRotation(float[] rotation) {
        mRotation = rotation.clone();
    }

    public int getTextureSize() {
        return mTextureSize;
    }
}
