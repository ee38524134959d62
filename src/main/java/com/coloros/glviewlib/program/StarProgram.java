/*
 * Sets up the breathe star shader in one call: projection and model matrices, a texture, an alpha
 * and a scale.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class StarProgram extends ShaderProgram {
    private final int alphaLocation = GLES20.glGetUniformLocation(getHandle(), "u_alpha");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");
    private final int scaleLocation = GLES20.glGetUniformLocation(getHandle(), "u_scale");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");

    public StarProgram(Context context) {
        super(context, "breathe/star_vertex_shader.glsl", "breathe/star_fragment_shader.glsl");
    }

    public final void setParams(float[] projection, float[] model, int textureId, float alpha, float scale) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        Intrinsics.checkNotNullParameter(model, "model");
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, model, 0);
        // The texture binds on whichever unit is active while the sampler reads unit 0, so unit 0
        // should be active, and the program must already be in use for these uploads to reach it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1f(this.alphaLocation, alpha);
        GLES20.glUniform1f(this.scaleLocation, scale);
    }
}
