/*
 * Creates a GL vertex array object and a vertex buffer filled from a float buffer. Callers then
 * describe float attributes inside that buffer and bind the array around their draw calls. The
 * constructor uploads the data once with GL_STATIC_DRAW and leaves both objects unbound.
 * setAttribute binds and unbinds both objects itself, so it does not depend on current binding
 * state. Every call needs a current GL context.
 */
package com.sdk.gl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.sdk.gl.shader.RenderCallback;
import com.sdk.init.util.BufferIdPool;
import com.sdk.util.Logger;

import java.nio.Buffer;

/**
 * Owns one vertex array object and one buffer; both are deleted in dispose, after which the ids
 * are invalid.
 */
public final class VertexArray implements RenderCallback {
    private final int vertexArrayId;
    private final int vertexBufferId;

    public VertexArray(int size, Buffer buffer) {
        int bufferId;
        // glGenVertexArrays writes the new name into objectId[0]; 0 means creation failed.
        int[] objectId = new int[1];
        GLES30.glGenVertexArrays(1, objectId, 0);
        this.vertexArrayId = objectId[0];
        int i = this.vertexArrayId;
        // When the vertex array cannot be created, no buffer is requested and vertexBufferId stays
        // 0.
        if (i == 0) {
            Logger.INSTANCE.error("can not create array objects");
            bufferId = 0;
        } else {
            // Buffer ids come from BufferIdPool; a 0 id is logged and still stored, and no data is
            // uploaded.
            int generatedId = BufferIdPool.instance.generateId();
            if (generatedId == 0) {
                Logger.INSTANCE.error("can not create vertex buffer objects");
            } else {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, generatedId);
                // size counts floats, so the byte length is size * 4; 12 floats upload 48 bytes.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size * 4, buffer, GLES20.GL_STATIC_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }
            bufferId = generatedId;
        }
        this.vertexBufferId = bufferId;
        // While logging is enabled, any GL error reported after the steps above is logged with a
        // stack trace.
        if (Logger.INSTANCE.isEnabled()) {
            String checkGlError = Logger.INSTANCE.checkGlError();
            if (checkGlError != null) {
                Logger.INSTANCE.errorWithStack("create vertexArray error: " + checkGlError);
            }
        }
    }

    public final void bind() {
        GLES30.glBindVertexArray(this.vertexArrayId);
    }

    public final void unbind() {
        GLES30.glBindVertexArray(0);
    }

    /**
     * size, start and stride are counted in floats and converted to bytes. For interleaved
     * position (3) and uv (2), stride is 5 and uv starts at 3, which gives stride 20 bytes and
     * offset 12 bytes. The vertex array records this layout, so a later bind() restores it.
     */
    public final void setAttribute(int location, int size, int start, int stride) {
        GLES30.glBindVertexArray(this.vertexArrayId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride * 4, start * 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES30.glBindVertexArray(0);
    }

    /**
     * Acts on whichever vertex array is bound at the time, so call bind() first to change this
     * array's state.
     */
    public final void disableAttribute(int location) {
        GLES20.glDisableVertexAttribArray(location);
    }

    @Override
    public void dispose() {
        // GL ignores name 0 when deleting, so dispose after a failed construction raises no error.
        GLES20.glDeleteBuffers(1, new int[]{this.vertexBufferId}, 0);
        GLES30.glDeleteVertexArrays(1, new int[]{this.vertexArrayId}, 0);
    }
}
