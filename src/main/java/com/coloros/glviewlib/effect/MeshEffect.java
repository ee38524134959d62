/*
 * Base for effects bound to one mesh, which must be non-null at construction; applyToMesh does
 * nothing unless a subclass overrides it.
 */
package com.coloros.glviewlib.effect;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.mesh.GlMesh;

public abstract class MeshEffect {
    private GlMesh mesh;

    public void applyToMesh() {
    }

    public MeshEffect(GlMesh mMesh) {
        Intrinsics.checkNotNullParameter(mMesh, "mMesh");
        this.mesh = mMesh;
    }

    public final GlMesh getMesh() {
        return this.mesh;
    }
}
