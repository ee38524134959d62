/*
 * Feeds the Kawase blur shader its source texture and per-pass offset.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

public final class KawaseBlurProgram extends ShaderProgram {
    private final int textureLocation = GLES20.glGetUniformLocation(getHandle(), "u_texture_2D");
    private final int texOffsetLocation = GLES20.glGetUniformLocation(getHandle(), "u_tex_offset");

    public KawaseBlurProgram(Context context) {
        super(context, "kawase_blur_vertex_shader.glsl", "kawase_blur_fragment_shader.glsl");
    }

    public final void setBlur(int textureId, float offsetX, float offsetY) {
        // Unlike DualBlurProgram, this takes a texture id and binds it on the active unit while
        // pointing the sampler at unit 0, so unit 0 should be active when it is called.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform2f(this.texOffsetLocation, offsetX, offsetY);
    }
}
