/*
 * Stand-in for the glTF loader's material provider (the renderer is not rebuilt here); it compiles
 * no shaders.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import com.valberen.vfxsdk.o3d.filament.Engine;

public class UbershaderLoader {
    private final Engine mEngine;

    public UbershaderLoader(Engine engine) {
        mEngine = engine;
    }

    public Engine getEngine() {
        return mEngine;
    }

    public void destroyMaterials() {
    }

    public void destroy() {
    }
}
