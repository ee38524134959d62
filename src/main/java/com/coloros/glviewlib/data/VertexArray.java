package com.coloros.glviewlib.data;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.Buffer;

/**
 * One vertex array object with one float buffer. Counts, offsets and strides are given in floats;
 * the attribute layout is recorded in the vertex array once, so drawing only binds it.
 */
public final class VertexArray {
    private final int vertexArrayId;
    private final int bufferId;

    public VertexArray(int count, Buffer buffer) {
        int[] ids = new int[1];
        GLES30.glGenVertexArrays(1, ids, 0);
        this.vertexArrayId = ids[0];
        GLES20.glGenBuffers(1, ids, 0);
        this.bufferId = ids[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, count * 4, buffer, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * A stride of 0 means tightly packed. A location of -1 (the shader lacks the attribute) is
     * skipped.
     */
    public void setVertexAttribPointer(int location, int size, int offset, int stride) {
        if (location < 0) {
            return;
        }
        GLES30.glBindVertexArray(this.vertexArrayId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.bufferId);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride * 4, offset * 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES30.glBindVertexArray(0);
    }

    /** Replaces count floats starting at float offset with the buffer's contents. */
    public void updateBuffer(int offset, int count, Buffer buffer) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.bufferId);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset * 4, count * 4, buffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void bind() {
        GLES30.glBindVertexArray(this.vertexArrayId);
    }

    public void unbind() {
        GLES30.glBindVertexArray(0);
    }

    public void release() {
        GLES20.glDeleteBuffers(1, new int[]{this.bufferId}, 0);
        GLES30.glDeleteVertexArrays(1, new int[]{this.vertexArrayId}, 0);
    }
}
