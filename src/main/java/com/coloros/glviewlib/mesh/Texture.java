/*
 * Holds a GL texture id that is filled by TextureLoader and bound to a numbered texture unit for
 * drawing. The id is 0 until loadTexture runs, so bind before loading binds id 0. mWidth and
 * mHeight are never set here.
 */
package com.coloros.glviewlib.mesh;

import android.content.Context;
import android.opengl.GLES30;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.graphics.TextureLoader;

public class Texture
{
    public static final Companion companion = new Companion(null);
    protected int mWidth;
    protected int mHeight;
    protected int[] mTextureId = new int[1];

    public Texture()
    {
        super();
        mTextureId[0] = 0;
    }

    public final void bind(int seqNum)
    {
        // seqNum is added to a fixed base, so it selects the texture unit. The shader's sampler
        // must use the same number.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + seqNum);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, (this.mTextureId[0]));
    }

    public final void loadTexture(Context context, int resourceId)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        mTextureId[0] = TextureLoader.instance.loadTexture(context, resourceId);
    }

    public static final class Companion
    {
        private Companion()
        {
            super();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
