/*
 * Creates and owns one offscreen framebuffer: a fixed-size RGBA texture as its colour attachment,
 * plus an optional render buffer for depth, or depth with stencil. The constructor makes GL calls
 * directly, so it needs a current GL context on the calling thread, and so does every other
 * method. Callers bracket drawing with bind() and unbind(x, y, width, height), then sample the
 * result through getTexture(). release() deletes every GL object, and after that the stored ids no
 * longer name anything.
 */
package com.coloros.glviewlib.framebuffer;

import android.opengl.GLES20;

/**
 * An offscreen render target: one RGBA texture of the given size, with an optional depth (and
 * stencil) render buffer. bind() directs drawing into it and sets the viewport to its size;
 * unbind() goes back to the screen with the caller's viewport.
 */
public final class TextureFbo {
    private final int width;
    private final int height;
    private final int framebufferId;
    private final int textureId;
    private final int renderbufferId;

    public TextureFbo(int width, int height, boolean hasDepth, boolean hasStencil) {
        this.width = width;
        this.height = height;
        // One array is reused for each glGen call, and each id is copied into a final field before
        // the next call overwrites it.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null pixel pointer only allocates width × height storage, whose contents are undefined
        // until something is drawn into the framebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenFramebuffers(1, ids, 0);
        this.framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                this.textureId, 0);
        // Asking for stencil always gives a combined depth-stencil buffer, so stencil never comes
        // without depth; with neither flag the id stays 0, which release() checks before deleting.
        if (hasDepth || hasStencil) {
            GLES20.glGenRenderbuffers(1, ids, 0);
            this.renderbufferId = ids[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferId);
            if (hasStencil) {
                // GL_DEPTH24_STENCIL8 and GL_DEPTH_STENCIL_ATTACHMENT (ES 3.0)
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, 0x88F0, width, height);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, 0x821A, GLES20.GL_RENDERBUFFER,
                        this.renderbufferId);
            } else {
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                        GLES20.GL_RENDERBUFFER, this.renderbufferId);
            }
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        } else {
            this.renderbufferId = 0;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        // The viewport matches the texture so drawing fills it whatever the screen viewport was;
        // the old viewport is not saved, so unbind() takes it as arguments.
        GLES20.glViewport(0, 0, this.width, this.height);
    }

    /** Goes back to the default framebuffer and restores the given viewport. */
    public void unbind(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
    }

    public int getTexture() {
        return this.textureId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        if (this.renderbufferId != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{this.renderbufferId}, 0);
        }
    }
}
