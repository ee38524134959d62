/*
 * Draws a full-screen quad made of two triangles in clip space. Its vertices go into a VAO once,
 * at construction; draw only binds that VAO and issues the draw call. Both need a current GL
 * context on the calling thread.
 */
package com.coloros.glviewlib.render;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

public final class ScreenQuad
{
    private final float[] mVertices = {
            1.0F, 1.0F,
            -1.0F, 1.0F,
            1.0F, -1.0F,
            -1.0F, 1.0F,
            -1.0F, -1.0F,
            1.0F, -1.0F
    };
    private int mVao;

    public ScreenQuad()
    {
        super();
        BufferUtils.Companion instance = BufferUtils.companion;
        uploadVertices(instance.toFloatBuffer(this.mVertices));
    }

    private void uploadVertices(FloatBuffer buffer)
    {
        int[] vaoId = new int[1];
        GLES30.glGenVertexArrays(1, vaoId, 0);
        mVao = vaoId[0];
        int[] vbo = new int[1];
        GLES20.glGenBuffers(1, vbo, 0);
        int vboId = vbo[0];
        GLES30.glBindVertexArray(this.mVao);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // The size in bytes is floats times 4, so 12 floats give 48 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.limit() * 4, buffer, GLES20.GL_STATIC_DRAW);
        int stride = 2 * 4;
        // Attribute location 0 takes two floats per vertex with an 8-byte stride. The vertex
        // shader must read its position from location 0.
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, stride, 0);
        GLES20.glEnableVertexAttribArray(0);
        GLES30.glBindVertexArray(0);
    }

    public final void draw()
    {
        GLES30.glBindVertexArray(this.mVao);
        // 12 floats / 2 = 6 vertices, which is two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.mVertices.length / 2);
        GLES30.glBindVertexArray(0);
    }
}
