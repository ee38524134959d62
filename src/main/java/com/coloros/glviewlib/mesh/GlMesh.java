/*
 * A renderable node holding transform, color, tint, visibility and type state, plus the OpenGL ES
 * 3.0 handles for one vertex buffer and one index buffer. The handles start at 0 and are generated
 * on first allocation or upload. A typical path is prepareVertices or allocateVertices to bind the
 * array buffer, uploadInterleaved to fill it, uploadIndices for the element buffer, then
 * bindBuffers and draw. The getters return the stored arrays themselves, so callers that edit them
 * in place change the mesh. Every GL call needs a current GL context on the calling thread.
 */
package com.coloros.glviewlib.mesh;

import android.opengl.GLES30;
import android.opengl.Matrix;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class GlMesh {
    private int vertexCount;
    /**
     * Single-element arrays because glGenBuffers writes into an int array. A value of 0 means no
     * handle has been generated yet. Subclasses may replace these arrays to share buffers.
     */
    public int[] vertexBuffer = new int[]{0};
    public int[] indexBuffer = new int[]{0};

    

    private GlMesh[] children;

    private float[] color = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    private float[] tint = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Set to identity by the constructor.
     */
    private float[] modelMatrix = new float[16];
    /**
     * Filled by subclasses as min x, y, z followed by max x, y, z.
     */
    private float[] bounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private boolean enabled = true;
    private int indexCount;
    private float[] offset = new float[]{0.0f, 0.0f, 0.0f};
    private boolean visible = true;
    /**
     * Stays -1 until setType is called.
     */
    private short type = -1;
    private float[] rotation = new float[]{0.0f, 0.0f, 0.0f};
    private float[] scale = new float[]{1.0f, 1.0f, 1.0f};
    private float[] position = new float[]{0.0f, 0.0f, 0.0f};
    private float alpha = 1.0f;

    /**
     * Copies the boxed values into a direct buffer in native byte order, 4 bytes each, as GL
     * requires. The position is rewound to 0 so GL reads from the start. A null element throws,
     * and an empty list gives an empty buffer.
     */
    public final FloatBuffer toFloatBuffer(ArrayList<Float> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        int size = data.size();
        float[] values = new float[size];
        for (int i = 0; i < size; i++) {
            Float f = data.get(i);
            Intrinsics.checkNotNullExpressionValue(f, "data[i]");
            values[i] = f.floatValue();
        }
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(data.size()*4);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        asFloatBuffer.put(values);
        asFloatBuffer.position(0);
        Intrinsics.checkNotNullExpressionValue(asFloatBuffer, "ret");
        return asFloatBuffer;
    }

    public void setChildren(GlMesh[] children) {
        this.children = children;
    }

    public GlMesh[] getChildren() {
        return this.children;
    }

    public short getType() {
        return this.type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public float[] getPosition() {
        return this.position;
    }

    public void setPosition(float[] position) {
        Intrinsics.checkNotNullParameter(position, "<set-?>");
        this.position = position;
    }

    public final float[] getScale() {
        return this.scale;
    }

    public final void setScale(float[] scale) {
        Intrinsics.checkNotNullParameter(scale, "<set-?>");
        this.scale = scale;
    }

    public final float[] getColor() {
        return this.color;
    }

    public final void setColor(float[] color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.color = color;
    }

    public final float[] getTint() {
        return this.tint;
    }

    public final void setTint(float[] tint) {
        Intrinsics.checkNotNullParameter(tint, "<set-?>");
        this.tint = tint;
    }

    public final float[] getModelMatrix() {
        return this.modelMatrix;
    }

    public final float[] getBounds() {
        return this.bounds;
    }

    public final int getVertexCount() {
        return this.vertexCount;
    }

    public final void setVertexCount(int count) {
        this.vertexCount = count;
    }

    public final int getIndexCount() {
        return this.indexCount;
    }

    public final void setIndexCount(int count) {
        this.indexCount = count;
    }

    
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void onUpdate() {
    }


    public GlMesh() {
        Matrix.setIdentityM(this.modelMatrix, 0);
    }

    /**
     * Reserves count × floatsPerVertex floats without data, as dynamic draw.
     */
    protected final void allocateVertices(int count, int floatsPerVertex) {
        // Each call replaces the buffer's storage, so earlier contents are discarded.
        this.vertexCount = count;
        if (this.vertexBuffer[0] == 0) {
            GLES30.glGenBuffers(this.vertexBuffer.length, this.vertexBuffer, 0);
        }
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.vertexBuffer[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.vertexCount * floatsPerVertex * 4, null, GLES30.GL_DYNAMIC_DRAW);
    }

    // Data is stored in blocks: 3 floats per vertex, then 2, then 3.
    public final void uploadInterleaved(FloatBuffer first, FloatBuffer second, FloatBuffer third) {
        // Relies on the array buffer already being bound, typically by prepareVertices. It
        // reallocates room for 8 floats per vertex. For example, with 4 vertices the buffer holds
        // 128 bytes, the second block starts at byte 48 and the third at byte 80. A null block
        // leaves its range uninitialized.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.vertexCount * 8 * 4, null, GLES30.GL_STATIC_DRAW);
        if (first != null) {
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, this.vertexCount * 3 * 4, first);
        }
        if (second != null) {
            int count = this.vertexCount;
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, count * 3 * 4, count * 2 * 4, second);
        }
        if (third != null) {
            int count = this.vertexCount;
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, count * 5 * 4, count * 3 * 4, third);
        }
    }

    /**
     * Offset and size are in bytes. A null buffer still leaves the array buffer bound.
     */
    protected final void updateVertices(FloatBuffer data, int offset, int size) {
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.vertexBuffer[0]);
        if (data != null) {
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, offset, size, data);
        }
    }

    /**
     * Works the same way as toFloatBuffer, but with 2 bytes per value.
     */
    public final ShortBuffer toShortBuffer(ArrayList<Short> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        int size = data.size();
        short[] values = new short[size];
        for (int i = 0; i < size; i++) {
            Short sh = data.get(i);
            Intrinsics.checkNotNullExpressionValue(sh, "data[i]");
            values[i] = (short) sh.shortValue();
        }
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(data.size()*2);
        allocateDirect.order(ByteOrder.nativeOrder());
        ShortBuffer asShortBuffer = allocateDirect.asShortBuffer();
         asShortBuffer.put(values);
         asShortBuffer.position(0);
        Intrinsics.checkNotNullExpressionValue(asShortBuffer, "ret");
        return asShortBuffer;
    }

    /**
     * Count is in shorts, so the byte size is count × 2.
     */
    public final void uploadIndices(int count, ShortBuffer indices) {
        // The handle is generated on the first call; later calls reuse it and replace its storage.
        if (this.indexBuffer[0] == 0) {
            GLES30.glGenBuffers(1, this.indexBuffer, 0);
        }
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer[0]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, count*2, indices, GLES30.GL_STATIC_DRAW);
        // The stored count is the number of indices that draw will request.
        this.indexCount = count;
        }

    /**
     * Only records the count and binds the buffer, without allocating. uploadInterleaved does the
     * allocation afterwards.
     */
    public final void prepareVertices(int count) {
        this.vertexCount = count;
        if (this.vertexBuffer[0] == 0) {
            GLES30.glGenBuffers(this.vertexBuffer.length, this.vertexBuffer, 0);
        }
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.vertexBuffer[0]);
    }

    /**
     * Call this before draw so both the vertex and index buffers are the current ones.
     */
    public final void bindBuffers() {
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.vertexBuffer[0]);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer[0]);
    }

    public final void unbindVertexBuffer() {
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    public final void unbindIndexBuffer() {
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Draws triangles from unsigned-short indices starting at offset 0; the buffers
     * must be bound first.
     */
    public final void draw() {
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, this.indexCount, GLES30.GL_UNSIGNED_SHORT, 0);
    }
}
