/*
 * Feeds the dual blur shader a sampler unit and a texture offset for one pass.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

public final class DualBlurProgram extends ShaderProgram {
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");
    private final int texOffsetLocation = GLES20.glGetUniformLocation(getHandle(), "u_tex_offset");

    public DualBlurProgram(Context context) {
        super(context, "dual_blur_vertex_shader.glsl", "dual_blur_fragment_shader.glsl");
    }

    public final void setBlur(int textureUnit, float offsetX, float offsetY) {
        // Takes a texture unit number, not a texture id, so the caller binds the source texture to
        // that unit beforehand.
        GLES20.glUniform1i(this.textureLocation, textureUnit);
        GLES20.glUniform2f(this.texOffsetLocation, offsetX, offsetY);
    }
}
