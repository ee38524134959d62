/*
 * Stand-in for the glTF asset loader (the renderer is not rebuilt here): it reads a binary glTF
 * file into a FilamentAsset whose instances are plain entities in the engine's managers. A buffer
 * that is not a binary glTF 2.0 file gives null.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import com.valberen.vfxsdk.o3d.filament.Engine;
import com.valberen.vfxsdk.o3d.filament.EntityManager;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class AssetLoader {
    private Engine mEngine;
    private final Set<FilamentAsset> mAssets = new HashSet<>();

    public AssetLoader(Engine engine, UbershaderLoader provider, EntityManager entities) {
        mEngine = engine;
    }

    /**
     * Fills every slot of instances with a new instance.
     */
    public FilamentAsset createInstancedAsset(ByteBuffer buffer, FilamentInstance[] instances) {
        GltfDocument doc = GltfDocument.parse(buffer);
        if (doc == null || mEngine == null) {
            return null;
        }
        FilamentAsset asset = new FilamentAsset(mEngine, doc);
        for (int i = 0; i < instances.length; i++) {
            instances[i] = asset.newInstance();
        }
        mAssets.add(asset);
        return asset;
    }

    public FilamentAsset createAsset(ByteBuffer buffer) {
        return createInstancedAsset(buffer, new FilamentInstance[0]);
    }

    public FilamentInstance createInstance(FilamentAsset asset) {
        if (!mAssets.contains(asset)) {
            return null;
        }
        return asset.newInstance();
    }

    public void destroyAsset(FilamentAsset asset) {
        if (mAssets.remove(asset)) {
            asset.destroy();
        }
    }

    public void destroy() {
        mAssets.clear();
        mEngine = null;
    }
}
