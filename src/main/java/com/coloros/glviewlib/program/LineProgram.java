/*
 * Configures the coin line shader, which reads a height map and a base color texture and is posed
 * by an array of joint matrices. It also sets rect, height-rect, window-size and projection
 * uniforms. The fragment shader is chosen once, at construction, from the night-mode state of the
 * given context, so a mode change needs a new instance to take effect. As with the other programs,
 * the setters only apply to the program in use.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class LineProgram extends ShaderProgram {
    private final int baseColorLocation = GLES20.glGetUniformLocation(getHandle(), "u_base_color");
    private final int heightMapLocation = GLES20.glGetUniformLocation(getHandle(), "u_height_map");
    private final int heightRectLocation = GLES20.glGetUniformLocation(getHandle(), "u_height_rect");
    private final int jointMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_jointMatrix");
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");
    private final int rectLocation = GLES20.glGetUniformLocation(getHandle(), "u_rect");
    private final int windowSizeLocation = GLES20.glGetUniformLocation(getHandle(), "u_window_size");

    public LineProgram(Context context) {
        // Night mode selects the dark fragment shader file; the vertex shader is the same in both
        // cases.
        super(context, "coin/line_vertex_shader.glsl",
                com.garberex.appcompat.util.DarkModeUtil.isNightMode(context) ? "coin/line_fragment_shader_dark.glsl"
                        : "coin/line_fragment_shader.glsl");
    }

    public final void setRect(float x, float y, float z, float w) {
        GLES20.glUniform4f(this.rectLocation, x, y, z, w);
    }

    public final void setWindowSize(int width, int height) {
        // The integer size is converted to floats, e.g. 1080 by 2400 is sent as (1080.0, 2400.0).
        GLES20.glUniform2f(this.windowSizeLocation, (float) width, (float) height);
    }

    public final void setMatrix(float[] projection) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
    }

    public final void bindJointTextures(float[] jointMatrix, int heightMapTexture, int baseColorTexture) {
        Intrinsics.checkNotNullParameter(jointMatrix, "jointMatrix");
        // The sampler uniforms take the unit numbers 0 and 1, not texture ids.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, heightMapTexture);
        GLES20.glUniform1i(this.heightMapLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseColorTexture);
        GLES20.glUniform1i(this.baseColorLocation, 1);
        // The matrix count is the array length divided by 16 with integer division: 48 floats
        // upload 3 matrices, while a 50-float array still uploads 3 and leaves the last 2 unread.
        GLES20.glUniformMatrix4fv(this.jointMatrixLocation, jointMatrix.length / 16, false, jointMatrix, 0);
    }

    public final void setHeightRect(float x, float y, float z, float w) {
        GLES20.glUniform4f(this.heightRectLocation, x, y, z, w);
    }
}
