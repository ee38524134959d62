/*
 * Stand-in for the glTF resource loader (the renderer is not rebuilt here). A binary glTF file
 * carries its own data, so one update after asyncBeginLoad completes the load.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import com.valberen.vfxsdk.o3d.filament.Engine;

public class ResourceLoader {
    private final Engine mEngine;
    private final boolean mNormalizeSkinningWeights;
    private final boolean mRecomputeBoundingBoxes;
    private FilamentAsset mLoading;
    private float mProgress;

    public ResourceLoader(Engine engine, boolean normalizeSkinningWeights, boolean recomputeBoundingBoxes) {
        mEngine = engine;
        mNormalizeSkinningWeights = normalizeSkinningWeights;
        mRecomputeBoundingBoxes = recomputeBoundingBoxes;
    }

    public boolean asyncBeginLoad(FilamentAsset asset) {
        mLoading = asset;
        mProgress = 0f;
        return true;
    }

    public void asyncUpdateLoad() {
        if (mLoading != null) {
            mLoading.markResourcesLoaded();
            mProgress = 1f;
            mLoading = null;
        }
    }

    public float asyncGetLoadProgress() {
        return mProgress;
    }

    public void asyncCancelLoad() {
        mLoading = null;
    }

    public void evictResourceData() {
    }

    public void destroy() {
        mLoading = null;
    }
}
