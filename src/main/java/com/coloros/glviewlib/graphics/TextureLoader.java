/*
 * Decodes a drawable resource into a bitmap and uploads it as a mipmapped GL_TEXTURE_2D, returning
 * the texture name, or 0 if decoding fails. loadTexture is the full-color form; loadAlphaTexture
 * asks the decoder for ALPHA_8 when isAlphaTexture is set. Both need a current GL context on the
 * calling thread.
 */
package com.coloros.glviewlib.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.coloros.basic.utils.RelaxLogger;

public final class TextureLoader {
    public static final TextureLoader instance = new TextureLoader();

    private TextureLoader() {
    }

    public final int loadAlphaTexture(Context context, int resourceId, boolean isAlphaTexture) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // A failed texture generation is only logged; the method carries on with name 0.
        if (ids[0] == 0) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", "can not create texture object", null, 4, null);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isAlphaTexture) {
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        }
        // Keeps the resource's own pixel size instead of scaling it for screen density.
        options.inScaled = false;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap == null) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", "decode bitmap error", null, 4, null);
            GLES20.glDeleteTextures(1, ids, 0);
            return 0;
        }

        // GL_TEXTURE_2D: mipmapped linear minification, linear magnification, clamp to edge on both axes
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The bitmap can be recycled here because texImage2D has already copied its pixels into
        // GL.
        bitmap.recycle();
        // Mipmaps must be built after the upload, because the minification filter set above
        // samples them.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    public final int loadTexture(Context context, int resourceId) {
        return loadAlphaTexture(context, resourceId, false);
    }
}
