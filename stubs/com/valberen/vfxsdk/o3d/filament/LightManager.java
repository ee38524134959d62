/*
 * Stand-in for Filament's light manager (the renderer is not rebuilt here): each light entity's
 * settings are kept as data in an instance (a positive integer, 0 meaning none).
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashMap;
import java.util.Map;

public class LightManager {
    public enum Type {
        SUN,
        DIRECTIONAL,
        POINT,
        FOCUSED_SPOT,
        SPOT
    }

    public static class ShadowOptions {
        public int mapSize = 1024;
        public int shadowCascades = 1;
        public float constantBias = 0.001f;
        public float normalBias = 1.0f;
        public float shadowFar = 0.0f;
        public boolean stable = false;
    }

    /** The data of one light. */
    public static final class Light {
        public final Type type;
        public final float[] color = {1f, 1f, 1f};
        public final float[] position = new float[3];
        public final float[] direction = {0f, -1f, 0f};
        public float intensity = 100000f;
        public boolean intensityInCandela;
        public float falloff = 1f;
        public boolean castShadows;
        public float spotInner;
        public float spotOuter;
        public float sunAngularRadius = 0.545f;
        public float sunHaloFalloff = 80f;
        public float sunHaloSize = 10f;
        public ShadowOptions shadowOptions;

        Light(Type type) {
            this.type = type;
        }
    }

    public static class Builder {
        private final Light mLight;

        public Builder(Type type) {
            mLight = new Light(type);
        }

        public Builder color(float r, float g, float b) {
            mLight.color[0] = r;
            mLight.color[1] = g;
            mLight.color[2] = b;
            return this;
        }

        public Builder intensity(float intensity) {
            mLight.intensity = intensity;
            mLight.intensityInCandela = false;
            return this;
        }

        public Builder intensityCandela(float intensity) {
            mLight.intensity = intensity;
            mLight.intensityInCandela = true;
            return this;
        }

        public Builder falloff(float radius) {
            mLight.falloff = radius;
            return this;
        }

        public Builder castShadows(boolean enable) {
            mLight.castShadows = enable;
            return this;
        }

        /**
         * The angles are stored as given, whereas Filament clamps both to between half a degree
         * and a right angle and keeps inner no larger than outer.
         */
        public Builder spotLightCone(float inner, float outer) {
            mLight.spotInner = inner;
            mLight.spotOuter = outer;
            return this;
        }

        public Builder sunAngularRadius(float radius) {
            mLight.sunAngularRadius = radius;
            return this;
        }

        public Builder sunHaloFalloff(float falloff) {
            mLight.sunHaloFalloff = falloff;
            return this;
        }

        public Builder sunHaloSize(float size) {
            mLight.sunHaloSize = size;
            return this;
        }

        public Builder shadowOptions(ShadowOptions options) {
            mLight.shadowOptions = options;
            return this;
        }

        /**
         * Hands over the builder's own Light object, so building twice from one builder makes both
         * entities share one Light, and later builder calls change it for them; Filament copies
         * the settings into each new component.
         */
        public void build(Engine engine, int entity) {
            engine.getLightManager().add(entity, mLight);
        }
    }

    private final Map<Integer, Integer> mInstances = new HashMap<>();
    private final Map<Integer, Light> mLights = new HashMap<>();
    private int mNextInstance = 1;

    void add(int entity, Light light) {
        destroy(entity);
        int instance = mNextInstance++;
        mInstances.put(entity, instance);
        mLights.put(instance, light);
    }

    void destroy(int entity) {
        Integer instance = mInstances.remove(entity);
        if (instance != null) {
            mLights.remove(instance);
        }
    }

    public boolean hasComponent(int entity) {
        return mInstances.containsKey(entity);
    }

    public int getInstance(int entity) {
        Integer instance = mInstances.get(entity);
        return instance == null ? 0 : instance;
    }

    /** The data of an instance, or null. */
    public Light getLight(int instance) {
        return mLights.get(instance);
    }

    public void setShadowCaster(int instance, boolean castShadows) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.castShadows = castShadows;
        }
    }

    /**
     * Only the value and the unit flag are kept; Filament converts a point or spot light's
     * intensity from lumens to candela here.
     */
    public void setIntensity(int instance, float intensity) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.intensity = intensity;
            light.intensityInCandela = false;
        }
    }

    public void setIntensityCandela(int instance, float intensity) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.intensity = intensity;
            light.intensityInCandela = true;
        }
    }

    public void setSpotLightCone(int instance, float inner, float outer) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.spotInner = inner;
            light.spotOuter = outer;
        }
    }

    public void setColor(int instance, float r, float g, float b) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.color[0] = r;
            light.color[1] = g;
            light.color[2] = b;
        }
    }

    public void setFalloff(int instance, float radius) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.falloff = radius;
        }
    }

    public void setSunAngularRadius(int instance, float radius) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.sunAngularRadius = radius;
        }
    }

    public void setSunHaloFalloff(int instance, float falloff) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.sunHaloFalloff = falloff;
        }
    }

    public void setSunHaloSize(int instance, float size) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.sunHaloSize = size;
        }
    }

    public void setPosition(int instance, float x, float y, float z) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.position[0] = x;
            light.position[1] = y;
            light.position[2] = z;
        }
    }

    public void setDirection(int instance, float x, float y, float z) {
        Light light = mLights.get(instance);
        if (light != null) {
            light.direction[0] = x;
            light.direction[1] = y;
            light.direction[2] = z;
        }
    }
}
