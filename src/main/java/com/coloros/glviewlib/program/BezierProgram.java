/*
 * Wraps the breathe Bezier shader pair and feeds it a three-stop color ramp, a min/max pair, an
 * alpha and a model matrix. The uniform locations are looked up once, when the object is built,
 * and the setters reuse them. Uploads only reach this program while it is the one in use, so use()
 * comes first.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class BezierProgram extends ShaderProgram {
    /**
     * These initializers run after the ShaderProgram constructor has stored the handle, so
     * getHandle() is valid here; a name the shader lacks gives -1, and GL ignores uploads to
     * location -1.
     */
    private final int alphaLocation = GLES20.glGetUniformLocation(getHandle(), "u_alpha");
    private final int colorCenterLocation = GLES20.glGetUniformLocation(getHandle(), "u_colorCenter");
    private final int colorEndLocation = GLES20.glGetUniformLocation(getHandle(), "u_colorEnd");
    private final int colorStartLocation = GLES20.glGetUniformLocation(getHandle(), "u_colorStart");
    private final int maxColorLocation = GLES20.glGetUniformLocation(getHandle(), "u_maxC");
    private final int minColorLocation = GLES20.glGetUniformLocation(getHandle(), "u_minC");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");

    public BezierProgram(Context context) {
        super(context, "breathe/bezier_vertex_shader.glsl", "breathe/bezier_fragment_shader.glsl");
    }

    // Colors are packed RGB ints, uploaded as normalized vec3
    public final void setParams(float minColor, float maxColor, int colorStart, int colorCenter, int colorEnd, float alpha) {
        GLES20.glUniform1f(this.minColorLocation, minColor);
        GLES20.glUniform1f(this.maxColorLocation, maxColor);
        // Each color is split by shifting and masking, and bits 24 to 31 are dropped; for example
        // 0xFF8000 becomes (255, 128, 0) / 255 = (1.0, 0.502, 0.0).
        GLES20.glUniform3f(this.colorStartLocation, ((float) ((colorStart >> 16) & 255)) / 255.0f, ((float) ((colorStart >> 8) & 255)) / 255.0f, ((float) (colorStart & 255)) / 255.0f);
        GLES20.glUniform3f(this.colorCenterLocation, ((float) ((colorCenter >> 16) & 255)) / 255.0f, ((float) ((colorCenter >> 8) & 255)) / 255.0f, ((float) (colorCenter & 255)) / 255.0f);
        GLES20.glUniform3f(this.colorEndLocation, ((float) ((colorEnd >> 16) & 255)) / 255.0f, ((float) ((colorEnd >> 8) & 255)) / 255.0f, ((float) (colorEnd & 255)) / 255.0f);
        GLES20.glUniform1f(this.alphaLocation, alpha);
    }

    public final void setModelMatrix(float[] matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // Sends one 4x4 matrix without transposing, so the array must hold at least 16 floats in
        // column-major order.
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, matrix, 0);
    }
}
