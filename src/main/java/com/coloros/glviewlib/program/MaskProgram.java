/*
 * Configures the breathe mask shader with one texture on unit 0, a texture matrix, and projection
 * and model matrices; the program must be in use before any setter is called.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class MaskProgram extends ShaderProgram {
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");
    private final int textureMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_textureMatrix");

    public MaskProgram(Context context) {
        super(context, "breathe/mask_vertex_shader.glsl", "breathe/mask_fragment_shader.glsl");
    }

    /**
     * Binds the texture to unit 0, which the sampler reads.
     */
    public final void setTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
    }

    public final void setTextureMatrix(float[] matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // The texture matrix is uploaded on its own, so it can change between draws without
        // resending the projection and model matrices.
        GLES20.glUniformMatrix4fv(this.textureMatrixLocation, 1, false, matrix, 0);
    }

    public final void setMatrices(float[] projection, float[] model) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        Intrinsics.checkNotNullParameter(model, "model");
        // Projection and model are uploaded together, each as one untransposed 4x4 matrix read
        // from index 0; both arrays must be non-null.
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, model, 0);
    }
}
