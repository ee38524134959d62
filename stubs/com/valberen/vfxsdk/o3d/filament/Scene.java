/*
 * Stand-in for a Filament scene (the renderer is not rebuilt here): the set of entities it holds,
 * its skybox and its indirect light.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.LinkedHashSet;
import java.util.Set;

public class Scene {
    private final Set<Integer> mEntities = new LinkedHashSet<>();
    private Skybox mSkybox;
    private IndirectLight mIndirectLight;

    Scene() {
    }

    public Skybox getSkybox() {
        return mSkybox;
    }

    public void setSkybox(Skybox skybox) {
        mSkybox = skybox;
    }

    public IndirectLight getIndirectLight() {
        return mIndirectLight;
    }

    public void setIndirectLight(IndirectLight light) {
        mIndirectLight = light;
    }

    public void addEntity(int entity) {
        mEntities.add(entity);
    }

    public void removeEntity(int entity) {
        mEntities.remove(entity);
    }

    public boolean hasEntity(int entity) {
        return mEntities.contains(entity);
    }

    public int getEntityCount() {
        return mEntities.size();
    }
}
