/*
 * Drives the coin clean-line shader, which samples a color texture and a mask texture together
 * under one model matrix.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class CleanLineProgram extends ShaderProgram {
    private final int maskLocation = GLES20.glGetUniformLocation(getHandle(), "u_mask");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");

    public CleanLineProgram(Context context) {
        super(context, "coin/clean_line_vertex_shader.glsl", "coin/clean_line_fragment_shader.glsl");
    }

    public final void setUniforms(float[] matrix, int textureId, int maskTextureId) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // The color texture goes to unit 0 and the mask to unit 1, and each sampler gets its unit
        // number. Unit 1 stays active after the call, which matters to any later bind that assumes
        // unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(this.maskLocation, 1);
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, matrix, 0);
    }
}
