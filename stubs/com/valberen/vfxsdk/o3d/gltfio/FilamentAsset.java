/*
 * Stand-in for a loaded glTF asset (the renderer is not rebuilt here): its instances, the bounding
 * box of its meshes, node names, material instances and an animator.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import com.valberen.vfxsdk.o3d.filament.Engine;
import com.valberen.vfxsdk.o3d.filament.MaterialInstance;

import java.util.ArrayList;
import java.util.List;

public class FilamentAsset {
    /** Axis-aligned box as centre and half extent. */
    public static class Box {
        private final float[] mCenter;
        private final float[] mHalfExtent;

        public Box(float[] center, float[] halfExtent) {
            mCenter = center;
            mHalfExtent = halfExtent;
        }

        public float[] getCenter() {
            return mCenter;
        }

        public float[] getHalfExtent() {
            return mHalfExtent;
        }
    }

    private final Engine mEngine;
    private final GltfDocument mDoc;
    private final List<FilamentInstance> mInstances = new ArrayList<>();
    private final MaterialInstance[] mMaterials;
    private final Box mBoundingBox;
    private final Animator mAnimator;
    private final int mRoot;
    private boolean mSourceReleased;
    private boolean mResourcesLoaded;

    FilamentAsset(Engine engine, GltfDocument doc) {
        mEngine = engine;
        mDoc = doc;
        mRoot = engine.getEntityManager().create();
        engine.getTransformManager().create(mRoot);
        mMaterials = new MaterialInstance[doc.materialNames.size()];
        for (int i = 0; i < mMaterials.length; i++) {
            mMaterials[i] = new MaterialInstance(doc.materialNames.get(i));
        }
        float[] center = new float[3];
        float[] half = new float[3];
        for (int i = 0; i < 3; i++) {
            center[i] = (doc.boundsMin[i] + doc.boundsMax[i]) * 0.5f;
            half[i] = (doc.boundsMax[i] - doc.boundsMin[i]) * 0.5f;
        }
        mBoundingBox = new Box(center, half);
        mAnimator = new Animator(doc.animationNames, doc.animationDurations);
    }

    FilamentInstance newInstance() {
        FilamentInstance instance = new FilamentInstance(mEngine, this, mDoc);
        mInstances.add(instance);
        return instance;
    }

    void destroy() {
        for (FilamentInstance instance : mInstances) {
            instance.destroy(mEngine);
        }
        mInstances.clear();
        mEngine.destroyEntity(mRoot);
    }

    void markResourcesLoaded() {
        mResourcesLoaded = true;
    }

    public boolean isResourcesLoaded() {
        return mResourcesLoaded;
    }

    public int getRoot() {
        return mRoot;
    }

    /** The entities of every instance. */
    public int[] getEntities() {
        int count = 0;
        for (FilamentInstance instance : mInstances) {
            count += instance.getEntities().length;
        }
        int[] out = new int[count];
        int i = 0;
        for (FilamentInstance instance : mInstances) {
            for (int e : instance.getEntities()) {
                out[i++] = e;
            }
        }
        return out;
    }

    public FilamentInstance[] getAssetInstances() {
        return mInstances.toArray(new FilamentInstance[0]);
    }

    public Box getBoundingBox() {
        return mBoundingBox;
    }

    public String getName(int entity) {
        for (FilamentInstance instance : mInstances) {
            String name = instance.getName(entity);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public MaterialInstance[] getMaterialInstances() {
        return mMaterials;
    }

    public Animator getAnimator() {
        return mAnimator;
    }

    /**
     * This stub only sets a flag and frees nothing, whereas Filament's releaseSourceData frees the
     * glTF source data that the asset held on the CPU side.
     */
    public void releaseSourceData() {
        mSourceReleased = true;
    }

    public boolean isSourceReleased() {
        return mSourceReleased;
    }
}
