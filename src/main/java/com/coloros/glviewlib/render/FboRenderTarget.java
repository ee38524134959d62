/*
 * A texture that is also a render target: createFbo (re)allocates the texture at the given size
 * and format and attaches it to a framebuffer. bindFbo directs drawing into it; the texture is then
 * bound for sampling like any other Texture.
 */
package com.coloros.glviewlib.render;

import android.opengl.GLES30;

import com.coloros.glviewlib.mesh.Texture;

public class FboRenderTarget extends Texture
{
    /**
     * FBO_FLOAT stores half floats per channel, for values such as depths.
     */
    public enum FboFormat
    {
        FBO_FLOAT
    }

    private final int[] mFramebuffer = new int[1];

    public final void createFbo(int width, int height, FboFormat format)
    {
        release();
        mWidth = width;
        mHeight = height;
        GLES30.glGenTextures(1, mTextureId, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureId[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        if (format == FboFormat.FBO_FLOAT)
        {
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, width, height, 0, GLES30.GL_RGBA,
                    GLES30.GL_HALF_FLOAT, null);
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glGenFramebuffers(1, mFramebuffer, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                mTextureId[0], 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws into the target from here on, with the viewport set to its size.
     */
    public final void bindFbo()
    {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES30.glViewport(0, 0, mWidth, mHeight);
    }

    /**
     * Goes back to the screen; the viewport is the same size, as the target matches the view.
     */
    public final void unbindFbo()
    {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public final void release()
    {
        if (mFramebuffer[0] != 0)
        {
            GLES30.glDeleteFramebuffers(1, mFramebuffer, 0);
            GLES30.glDeleteTextures(1, mTextureId, 0);
            mFramebuffer[0] = 0;
            mTextureId[0] = 0;
        }
    }
}
