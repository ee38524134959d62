/*
 * A sphere drawn as a textured quad, where every instance shares one quad geometry held by the
 * static sprite mesh. buildSphere creates the sprite's GL buffers on first use, adopts its handles
 * and counts, then sets its own position, scale, radius and bounds. Each instance also owns a
 * HighlightEffect. While that effect is active, getChildren activates the shared static highlight
 * on the sprite and returns the sprite's children. Companion.initialize must run first, otherwise
 * buildSphere returns without building and getChildren throws NullPointerException when an effect
 * is active.
 */
package com.coloros.glviewlib.mesh;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.effect.HighlightEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadMesh extends SphereMesh {
    private static SphereMesh sprite;
    private static HighlightEffect highlight;
    public static final Companion companion = new Companion(null);
    private int count;
    private GlMesh[] meshes;
    /**
     * Per-instance effect, driven through setEffectActive, startEffect and updateEffect.
     */
    private final HighlightEffect effect = new HighlightEffect((GlMesh) this);
    private final QuadMesh[] children2 = new QuadMesh[9];

    public static final void setHighlight(HighlightEffect highlightEffect) {
        highlight = highlightEffect;
    }

    public static final void setSprite(SphereMesh sphereMesh) {
        sprite = sphereMesh;
    }

    public static final SphereMesh getSprite() {
        return sprite;
    }

    
    private final void initQuadBuffers(SphereMesh mesh) {
        // Four corners in the x = 0 plane, taken as (y, z) = (-1, 1), (1, 1), (1, -1), (-1, -1).
        // Each corner has a texture coordinate at the matching corner of the unit square.
        float[] vertices = new float[]{0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, -1.0f};
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(vertices.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(asFloatBuffer, "buffer.asFloatBuffer()");
        asFloatBuffer.put(vertices);
        asFloatBuffer.position(0);

        float[] texCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
        ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(texCoords.length * 4);
        allocateDirect2.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer2 = allocateDirect2.asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(asFloatBuffer2, "buffer1.asFloatBuffer()");
        asFloatBuffer2.put(texCoords);
        asFloatBuffer2.position(0);
        if (mesh == null) {
            Intrinsics.throwNpe();
        }
        mesh.prepareVertices(4);

        // The position buffer also fills the third block. The buffer is unbound afterwards so
        // later array-buffer calls do not write into it.
        mesh.uploadInterleaved(asFloatBuffer, asFloatBuffer2, asFloatBuffer);
        mesh.unbindVertexBuffer();
  
        // Two triangles, (1, 0, 3) and (1, 3, 2), cover the quad; 12 bytes hold these six shorts.
        short[] indices = new short[]{1, 0, 3, 1, 3, 2};
        ByteBuffer allocateDirect3 = ByteBuffer.allocateDirect(12);
        allocateDirect3.order(ByteOrder.nativeOrder());
        ShortBuffer asShortBuffer = allocateDirect3.asShortBuffer();
        Intrinsics.checkNotNullExpressionValue(asShortBuffer, "buffer2.asShortBuffer()");
        asShortBuffer.put(indices);
        asShortBuffer.position(0);
        mesh.uploadIndices(6, asShortBuffer);
        mesh.setRadius(1.0f);
        mesh.setBuilt(true);
    }

    @Override
    public void buildSphere(float x, float y, float z, float radius) {
        // Without a sprite this returns silently and leaves the mesh unbuilt.
        SphereMesh sphereMesh = sprite;
        if (sphereMesh == null) {
            return;
        }
        if (sphereMesh==null){
            Intrinsics.throwNpe();
        }
        if (!sphereMesh.isBuilt()) {
            initQuadBuffers(sprite);
        }
        SphereMesh sphereMesh2 = sprite;
        if (sphereMesh2==null){
            Intrinsics.throwNpe();
        }
        setIndexCount(sphereMesh2.getIndexCount());
        SphereMesh sphereMesh3 = sprite;
        if (sphereMesh3==null){
            Intrinsics.throwNpe();
        }
        setVertexCount(sphereMesh3.getVertexCount());
        SphereMesh sphereMesh4 = sprite;
        if (sphereMesh4==null){
            Intrinsics.throwNpe();
        }
        // The handle arrays themselves are shared, so every instance draws from the sprite's GL
        // buffers and no per-instance buffers are allocated.
        this.indexBuffer = sphereMesh4.indexBuffer;
        SphereMesh sphereMesh5 = sprite;
        if (sphereMesh5==null){
            Intrinsics.throwNpe();
        }
        this.vertexBuffer = sphereMesh5.vertexBuffer;
        float[] position = getPosition();
        position[0] = x;
        position[1] = y;
        position[2] = z;
        float[] scale = getScale();
        scale[0] = radius;
        scale[1] = radius;
        scale[2] = radius;
        setRadius(radius);
        // For example, center (1, 2, 3) with radius 0.5 gives bounds (0.5, 1.5, 2.5, 1.5, 2.5,
        // 3.5).
        float[] bounds = getBounds();
        bounds[0] = x - radius;
        bounds[1] = y - radius;
        bounds[2] = z - radius;
        bounds[3] = x + radius;
        bounds[4] = y + radius;
        bounds[5] = z + radius;
        setBuilt(true);
    }

    
    public void setEffectActive(boolean active) {
        this.effect.setActive(active);
    }

    @Override
    public void setChildren(GlMesh[] meshes) {
        this.meshes = meshes;
    }

    public final QuadMesh[] getChildren2() {
        return this.children2;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public void onUpdate() {
        // Rebuilds as a unit sphere at the origin.
        buildSphere(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public GlMesh[] getChildren() {
        // Returning null signals to HighlightEffect.applyToMesh that nothing is attached yet.
        if (!isEffectActive()) {
            return null;
        }
        SphereMesh sphereMesh = sprite;
        HighlightEffect highlightEffect = highlight;
        if (highlightEffect==null){
            Intrinsics.throwNpe();
        }
        // Runs only while the shared highlight is inactive. It attaches the emitter renderers to
        // the sprite and then marks the highlight active, so this happens once until it is
        // deactivated.
        if (!highlightEffect.isActive()) {
            HighlightEffect highlightEffect2 = highlight;
            if (highlightEffect2==null){
                Intrinsics.throwNpe();
            }
            highlightEffect2.applyToMesh();
            HighlightEffect highlightEffect3 = highlight;
            if(highlightEffect3==null){
                Intrinsics.throwNpe();
            }
            highlightEffect3.setActive(true);
        }
        SphereMesh sphereMesh2 = sprite;
        if (sphereMesh2==null){
            Intrinsics.throwNpe();
        }
        return sphereMesh2.getChildren();
    }

    
    public boolean isEffectActive() {
        return this.effect.isActive();
    }

    public void updateEffect() {
        this.effect.update();
    }

    
    public boolean startEffect() {
        return this.effect.start();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The order matters: the sprite must exist before the highlight is bound to it, and the
         * emitter is created last.
         */
        public final void initialize() {
            QuadMesh.setSprite(new SphereMesh());
            QuadMesh.setHighlight(new HighlightEffect((GlMesh) QuadMesh.getSprite()));
            HighlightEffect.companion.initialize();
        }

        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
