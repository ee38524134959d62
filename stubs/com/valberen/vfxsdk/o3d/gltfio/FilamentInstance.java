/*
 * Stand-in for one instance of a glTF asset (the renderer is not rebuilt here): a root entity and
 * one entity per glTF node, with transforms parented as in the file and a renderable component on
 * each mesh node.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import com.valberen.vfxsdk.o3d.filament.Engine;
import com.valberen.vfxsdk.o3d.filament.TransformManager;

import java.util.HashMap;
import java.util.Map;

public class FilamentInstance {
    private final FilamentAsset mAsset;
    private final int mRoot;
    private final int[] mEntities;
    private final Map<Integer, String> mNames = new HashMap<>();

    FilamentInstance(Engine engine, FilamentAsset asset, GltfDocument doc) {
        mAsset = asset;
        TransformManager tm = engine.getTransformManager();
        mRoot = engine.getEntityManager().create();
        int rootInstance = tm.create(mRoot);
        mEntities = new int[doc.nodes.size()];
        for (int i = 0; i < mEntities.length; i++) {
            mEntities[i] = engine.getEntityManager().create();
            mNames.put(mEntities[i], doc.nodes.get(i).name);
        }
        int[] parent = new int[mEntities.length];
        for (int i = 0; i < mEntities.length; i++) {
            for (int c : doc.nodes.get(i).children) {
                parent[c] = i + 1;
            }
        }
        for (int i = 0; i < mEntities.length; i++) {
            tm.create(mEntities[i]);
        }
        for (int i = 0; i < mEntities.length; i++) {
            int p = parent[i] == 0 ? rootInstance : tm.getInstance(mEntities[parent[i] - 1]);
            int instance = tm.getInstance(mEntities[i]);
            tm.setParent(instance, p);
            tm.setTransform(instance, doc.nodes.get(i).local);
            if (doc.nodes.get(i).hasMesh) {
                // This stub gives mesh nodes a renderable component with only shadow flags and
                // light channels, whereas Filament's loader also gives it the mesh's primitives
                // and materials.
                engine.getRenderableManager().create(mEntities[i]);
            }
        }
    }

    public FilamentAsset getAsset() {
        return mAsset;
    }

    public int getRoot() {
        return mRoot;
    }

    public int[] getEntities() {
        return mEntities.clone();
    }

    String getName(int entity) {
        return mNames.get(entity);
    }

    void destroy(Engine engine) {
        for (int e : mEntities) {
            engine.destroyEntity(e);
        }
        engine.destroyEntity(mRoot);
    }
}
