/*
 * Configures the video display shader with a sampler unit, a Y-flip flag and a projection matrix.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class VideoDisplayProgram extends ShaderProgram {
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");
    private final int revertYLocation = GLES20.glGetUniformLocation(getHandle(), "u_revert_y");
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");

    public VideoDisplayProgram(Context context) {
        super(context, "video_display_vertex_shader.glsl", "video_display_fragment_shader.glsl");
    }

    public final void setTextureAndRevert(int textureUnit, int revertY) {
        // Like DualBlurProgram, this takes a unit number rather than a texture id, so the video
        // texture must already be bound to that unit.
        GLES20.glUniform1i(this.textureLocation, textureUnit);
        GLES20.glUniform1i(this.revertYLocation, revertY);
    }

    public final void setProjection(float[] projection) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        // Only a projection matrix is uploaded; this program looks up no model matrix.
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
    }
}
