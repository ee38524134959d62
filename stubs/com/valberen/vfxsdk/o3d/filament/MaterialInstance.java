/*
 * Stand-in for a Filament material instance (the renderer is not rebuilt here): its name and the
 * float parameters set on it, as data.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashMap;
import java.util.Map;

public class MaterialInstance {
    private final String mName;
    private final Map<String, float[]> mParameters = new HashMap<>();

    public MaterialInstance(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setParameter(String name, float x) {
        mParameters.put(name, new float[] {x});
    }

    public void setParameter(String name, float x, float y, float z) {
        mParameters.put(name, new float[] {x, y, z});
    }

    /** The values last set for the parameter, or null. */
    public float[] getParameter(String name) {
        float[] v = mParameters.get(name);
        return v == null ? null : v.clone();
    }
}
