/*
 * Stand-in for Filament's renderable manager (the renderer is not rebuilt here): renderable
 * entities get an instance (a positive integer, 0 meaning none) holding their shadow flags and
 * light channels as data.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashMap;
import java.util.Map;

public class RenderableManager {
    /** The data of one renderable. */
    public static final class Renderable {
        public boolean castShadows;
        public boolean receiveShadows = true;
        public final boolean[] lightChannels = {true, false, false, false, false, false, false, false};
    }

    private final Map<Integer, Integer> mInstances = new HashMap<>();
    private final Map<Integer, Renderable> mRenderables = new HashMap<>();
    private int mNextInstance = 1;

    /** Gives the entity a renderable component (the glTF loader does this for mesh nodes). */
    public int create(int entity) {
        Integer existing = mInstances.get(entity);
        if (existing != null) {
            return existing;
        }
        int instance = mNextInstance++;
        mInstances.put(entity, instance);
        mRenderables.put(instance, new Renderable());
        return instance;
    }

    void destroy(int entity) {
        Integer instance = mInstances.remove(entity);
        if (instance != null) {
            mRenderables.remove(instance);
        }
    }

    public boolean hasComponent(int entity) {
        return mInstances.containsKey(entity);
    }

    public int getInstance(int entity) {
        Integer instance = mInstances.get(entity);
        return instance == null ? 0 : instance;
    }

    public Renderable getRenderable(int instance) {
        return mRenderables.get(instance);
    }

    public void setCastShadows(int instance, boolean enabled) {
        Renderable r = mRenderables.get(instance);
        if (r != null) {
            r.castShadows = enabled;
        }
    }

    public void setReceiveShadows(int instance, boolean enabled) {
        Renderable r = mRenderables.get(instance);
        if (r != null) {
            r.receiveShadows = enabled;
        }
    }

    public void setLightChannel(int instance, int channel, boolean enable) {
        Renderable r = mRenderables.get(instance);
        if (r != null && channel >= 0 && channel < r.lightChannels.length) {
            r.lightChannels[channel] = enable;
        }
    }
}
