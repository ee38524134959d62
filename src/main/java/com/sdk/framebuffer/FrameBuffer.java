package com.sdk.framebuffer;

import android.opengl.GLES20;

import com.sdk.engine.graphics.texture.Texture;
import com.sdk.gl.GlFormat;
import com.sdk.gl.shader.RenderCallback;

/**
 * One render target: a texture of the given format and size attached to a framebuffer. bind()
 * draws into it with the viewport at its size; setViewport goes back to the screen with the
 * given viewport. With mipmapEnabled the texture's mipmaps are rebuilt on each setViewport.
 */
public final class FrameBuffer implements RenderCallback {
    private final int width;
    private final int height;
    private final boolean mipmapEnabled;
    private final int[] framebuffer = new int[1];
    private Texture texture;

    public FrameBuffer(GlFormat format, int width, int height, boolean mipmapEnabled) {
        this.width = width;
        this.height = height;
        this.mipmapEnabled = mipmapEnabled;
        this.texture = new Texture(width, height, format);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture.getTextureId(), 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Null once disposed.
     */
    public Texture getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    public void setViewport(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (mipmapEnabled && texture != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glViewport(x, y, width, height);
    }

    @Override
    public void dispose() {
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
    }
}
