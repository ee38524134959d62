/*
 * Describes one color render target by its pixel format. Its depth and stencil flags are
 * read-only, and isEmpty reports true when neither flag is set.
 */
package com.sdk.framebuffer;

import com.sdk.gl.GlFormat;
import kotlin.jvm.internal.Intrinsics;

public final class RenderTarget {
    public GlFormat pixelFormat;
    private boolean depth;
    private boolean stencil;
    public final boolean getDepth() {
        return depth;
    }
    public final boolean getStencil() {
        return stencil;
    }
    public final boolean isEmpty() {
        return !depth && !stencil;
    }
    public RenderTarget(GlFormat pixelFormat) {
        // A null format throws NullPointerException here, before the field is assigned.
        Intrinsics.checkNotNullParameter(pixelFormat, "pixelFormat");
        this.pixelFormat = pixelFormat;
    }
}
