package com.sdk.engine.graphics.effect;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.sdk.engine.graphics.shader.ShaderProgram;
import com.sdk.gl.shader.RenderCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Runs a program over the whole target: apply puts the given program in use and draws a quad
 * covering clip space (-1..1) with it, its corners in vertex attribute 0. With useVertexArray the
 * attribute setup is kept in a vertex array object; otherwise it is set on every apply.
 */
public final class EffectChain implements RenderCallback {
    private static final float[] QUAD = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private final boolean useVertexArray;
    private final int[] buffer = new int[1];
    private final int[] vertexArray = new int[1];

    public EffectChain(boolean useVertexArray) {
        this.useVertexArray = useVertexArray;
        FloatBuffer data = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(QUAD);
        data.position(0);
        GLES20.glGenBuffers(1, buffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length * 4, data, GLES20.GL_STATIC_DRAW);
        if (useVertexArray) {
            GLES30.glGenVertexArrays(1, vertexArray, 0);
            GLES30.glBindVertexArray(vertexArray[0]);
            setAttribute();
            GLES30.glBindVertexArray(0);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private void setAttribute() {
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
    }

    public void apply(ShaderProgram program) {
        program.use();
        if (useVertexArray) {
            GLES30.glBindVertexArray(vertexArray[0]);
        } else {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
            setAttribute();
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (useVertexArray) {
            GLES30.glBindVertexArray(0);
        } else {
            GLES20.glDisableVertexAttribArray(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    @Override
    public void dispose() {
        GLES20.glDeleteBuffers(1, buffer, 0);
        if (useVertexArray) {
            GLES30.glDeleteVertexArrays(1, vertexArray, 0);
        }
    }
}
