/*
 * Stand-in for Filament's transform manager (the renderer is not rebuilt here). Each entity with
 * a transform component has an instance (a positive integer, 0 meaning none) holding its local
 * matrix and parent; world matrices are the local matrices multiplied up the parent chain.
 * Matrices are 4x4 float arrays in column order.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashMap;
import java.util.Map;

public class TransformManager {
    private static final class Node {
        final int entity;
        final float[] local = identity();
        int parent;

        Node(int entity) {
            this.entity = entity;
        }
    }

    private final Map<Integer, Integer> mInstances = new HashMap<>();
    private final Map<Integer, Node> mNodes = new HashMap<>();
    private int mNextInstance = 1;

    static float[] identity() {
        float[] m = new float[16];
        m[0] = 1f;
        m[5] = 1f;
        m[10] = 1f;
        m[15] = 1f;
        return m;
    }

    /** out = a * b, all column-ordered. */
    static void multiply(float[] out, float[] a, float[] b) {
        float[] r = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[c * 4 + k];
                }
                r[c * 4 + row] = sum;
            }
        }
        System.arraycopy(r, 0, out, 0, 16);
    }

    public boolean hasComponent(int entity) {
        return mInstances.containsKey(entity);
    }

    public int create(int entity) {
        Integer existing = mInstances.get(entity);
        if (existing != null) {
            return existing;
        }
        int instance = mNextInstance++;
        mInstances.put(entity, instance);
        mNodes.put(instance, new Node(entity));
        return instance;
    }

    public int create(int entity, int parent, float[] localTransform) {
        int instance = create(entity);
        setParent(instance, parent);
        if (localTransform != null) {
            setTransform(instance, localTransform);
        }
        return instance;
    }

    /**
     * This stub makes destroy package-private, whereas Filament's TransformManager.destroy is
     * public. Children of the removed node become roots here.
     */
    void destroy(int entity) {
        Integer instance = mInstances.remove(entity);
        if (instance == null) {
            return;
        }
        mNodes.remove(instance);
        for (Node node : mNodes.values()) {
            if (node.parent == instance) {
                node.parent = 0;
            }
        }
    }

    public int getInstance(int entity) {
        Integer instance = mInstances.get(entity);
        return instance == null ? 0 : instance;
    }

    public int getEntity(int instance) {
        Node node = mNodes.get(instance);
        return node == null ? 0 : node.entity;
    }

    public int getParent(int instance) {
        Node node = mNodes.get(instance);
        return node == null ? 0 : node.parent;
    }

    /**
     * A parent of 0 makes the instance a root.
     */
    public void setParent(int instance, int parent) {
        Node node = mNodes.get(instance);
        if (node != null && parent != instance) {
            node.parent = mNodes.containsKey(parent) ? parent : 0;
        }
    }

    public void setTransform(int instance, float[] localTransform) {
        Node node = mNodes.get(instance);
        if (node != null) {
            System.arraycopy(localTransform, 0, node.local, 0, 16);
        }
    }

    public float[] getTransform(int instance, float[] out) {
        if (out == null) {
            out = new float[16];
        }
        Node node = mNodes.get(instance);
        System.arraycopy(node == null ? identity() : node.local, 0, out, 0, 16);
        return out;
    }

    public float[] getWorldTransform(int instance, float[] out) {
        if (out == null) {
            out = new float[16];
        }
        float[] world = identity();
        Node node = mNodes.get(instance);
        int guard = 0;
        while (node != null && guard++ < 1024) {
            multiply(world, node.local, world);
            node = mNodes.get(node.parent);
        }
        System.arraycopy(world, 0, out, 0, 16);
        return out;
    }
}
