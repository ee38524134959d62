/*
 * Stand-in for Filament's entity manager (the renderer is not rebuilt here): entities are positive
 * integers handed out in order and never reused.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashSet;
import java.util.Set;

public class EntityManager {
    private int mNext = 1;
    private final Set<Integer> mAlive = new HashSet<>();

    public int create() {
        int entity = mNext++;
        mAlive.add(entity);
        return entity;
    }

    public boolean isAlive(int entity) {
        return mAlive.contains(entity);
    }

    void destroy(int entity) {
        mAlive.remove(entity);
    }
}
