/*
 * Sets up the display shader, which draws a texture with an alpha, a Y-flip flag, a texel offset
 * and projection and model matrices. The setters need the program to be in use, and they can be
 * called in any order before the draw.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayProgram extends ShaderProgram {
    private final int alphaLocation = GLES20.glGetUniformLocation(getHandle(), "u_alpha");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");
    private final int revertYLocation = GLES20.glGetUniformLocation(getHandle(), "u_revert_y");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");
    private final int texOffsetLocation = GLES20.glGetUniformLocation(getHandle(), "u_tex_offset");

    public DisplayProgram(Context context) {
        super(context, "display_vertex_shader.glsl", "display_fragment_shader.glsl");
    }

    public final void setTexOffset(float offsetX, float offsetY) {
        GLES20.glUniform2f(this.texOffsetLocation, offsetX, offsetY);
    }

    public final void setTextureAndOptions(int textureId, float alpha, int revertY) {
        // No glActiveTexture here: the texture binds to whichever unit is active, while the
        // sampler is told to read unit 0, so the caller must leave unit 0 active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1f(this.alphaLocation, alpha);
        // revertY is sent as a plain int, unchanged.
        GLES20.glUniform1i(this.revertYLocation, revertY);
    }

    public final void setMatrices(float[] projection, float[] model) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        Intrinsics.checkNotNullParameter(model, "model");
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
        // Both matrices go up as single untransposed 4x4 arrays read from index 0.
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, model, 0);
    }
}
