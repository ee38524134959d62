/*
 * Holds the breathe circle shader pair and sets its flat color, alpha, projection and model
 * matrices; call use() first, since uniform uploads go to the program currently in use.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public final class CircleProgram extends ShaderProgram {
    private final int alphaLocation = GLES20.glGetUniformLocation(getHandle(), "u_alpha");
    private final int colorLocation = GLES20.glGetUniformLocation(getHandle(), "u_color");
    private final int modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_modelMatrix");
    private final int projectionMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "u_projectionMatrix");

    public CircleProgram(Context context) {
        super(context, "breathe/circle_vertex_shader.glsl", "breathe/circle_fragment_shader.glsl");
    }

    public final void setAlphaAndColor(float alpha, int color) {
        GLES20.glUniform1f(this.alphaLocation, alpha);
        // The RGB bytes are split out and scaled to 0..1; for example 0x3366CC gives (0.2, 0.4,
        // 0.8), and the top byte of the int is not read.
        GLES20.glUniform3f(this.colorLocation, ((float) ((color >> 16) & 255)) / 255.0f, ((float) ((color >> 8) & 255)) / 255.0f, ((float) (color & 255)) / 255.0f);
    }

    public final void setProjection(float[] projection) {
        Intrinsics.checkNotNullParameter(projection, "projection");
        // Both matrix setters send one untransposed 4x4 matrix, read from index 0.
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, projection, 0);
    }

    public final void setModel(float[] model) {
        Intrinsics.checkNotNullParameter(model, "model");
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, model, 0);
    }
}
