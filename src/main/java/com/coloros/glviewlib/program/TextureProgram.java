/*
 * Draws a single texture through the coin texture shader under one model matrix, with an invert
 * flag.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class TextureProgram extends ShaderProgram {
    private final int invertLocation = GLES20.glGetUniformLocation(getHandle(), "u_invert");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");

    public TextureProgram(Context context) {
        super(context, "coin/texture_vertex_shader.glsl", "coin/texture_fragment_shader.glsl");
    }

    public final void setUniforms(float[] matrix, int textureId, boolean invert) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // Unit 0 is made active before binding, so the sampler value 0 always matches the unit the
        // texture was bound to.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        // The boolean is sent as a float sign: true gives -1.0 and false gives 1.0.
        GLES20.glUniform1f(this.invertLocation, invert ? -1.0f : 1.0f);
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, matrix, 0);
    }
}
