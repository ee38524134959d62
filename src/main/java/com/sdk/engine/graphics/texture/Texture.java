/*
 * Creates a GL texture, sets its default parameters in create(), then uploads either a decoded
 * asset bitmap or storage with no contents. Every method that binds the texture ends by binding 0
 * to GL_TEXTURE_2D, which changes whichever texture unit is active at the time. setFilters and
 * setWrap rebind the texture only to change its parameters.
 */
package com.sdk.engine.graphics.texture;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sdk.gl.GlFormat;
import com.sdk.gl.shader.RenderCallback;
import com.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GL 2D texture: an image from the assets, or an empty one of a given size and format to render
 * into. Both start with linear filtering and clamp-to-edge wrapping.
 */
public final class Texture implements TextureHandle, RenderCallback {
    /**
     * Only one constant exists; glValue is what glTexParameteri receives.
     */
    public enum TextureFilter {
        Nearest(GLES20.GL_NEAREST);

        private final int glValue;

        TextureFilter(int glValue) {
            this.glValue = glValue;
        }
    }

    public enum TextureWrap {
        Repeat(GLES20.GL_REPEAT);

        private final int glValue;

        TextureWrap(int glValue) {
            this.glValue = glValue;
        }
    }

    private final int[] textureId = new int[1];
    private int width;
    private int height;

    /**
     * Loads the image at the asset path; on a read failure the texture stays empty (1 x 1).
     */
    public Texture(AssetManager assets, String assetPath) {
        // create() leaves the new texture bound, so the upload below lands in it; it must come
        // first.
        create();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(assetPath)) {
            // decodeStream returns null for data it cannot decode rather than throwing, so the
            // null check below covers that as well as a read failure.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.INSTANCE.error("Texture", "can not read " + assetPath + ": " + e.getMessage());
        }
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The GL format comes from the bitmap; once its pixels are copied into GL, recycle
            // frees the bitmap's memory.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } else {
            // No image is uploaded on this path; only the size that getWidth and getHeight report
            // is set.
            width = 1;
            height = 1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * An empty texture of the given size and pixel format.
     */
    public Texture(int width, int height, GlFormat format) {
        create();
        this.width = width;
        this.height = height;
        // Null data allocates storage of the given size with undefined contents, ready to be
        // rendered into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format.getInternalFormat(), width, height, 0,
                format.getFormat(), format.getType(), null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void create() {
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        // GL's default minifying filter uses mipmaps, and a texture without them would not sample,
        // so both filters are set to linear.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public int getTextureId() {
        return textureId[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilters(TextureFilter minFilter, TextureFilter magFilter) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.glValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.glValue);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void setWrap(TextureWrap wrapS, TextureWrap wrapT) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS.glValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT.glValue);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void dispose() {
        GLES20.glDeleteTextures(1, textureId, 0);
        // Resetting to 0 makes getTextureId bind nothing afterwards, and a second dispose deletes
        // 0, which GL ignores.
        textureId[0] = 0;
    }
}
