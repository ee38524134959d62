/*
 * Collects the description of a framebuffer: a width and height clamped to 1..5000, optional depth
 * and stencil attachments given by integer format codes, and an ordered list of color render
 * targets. withDepth16, withStencil8 and withColor each record one piece and return the same
 * builder, so calls can be chained. Subclasses such as GLFrameBuffer only supply the size, and the
 * getters expose what has been recorded.
 */
package com.sdk.framebuffer;

import com.sdk.gl.GlFormat;
import com.sdk.math.MathUtils;
import com.sdk.util.Logger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public abstract class GLFrameBufferBuilder {
    public static final Companion Companion = new Companion(null);
    private Attachment stencil;
    private Attachment depth;
    private Attachment color;
    private boolean hasStencil;
    private boolean hasDepth;
    private boolean hasColor;
    /**
     * Color targets in the order they were added; each withColor call appends a new entry, even
     * for a format already present.
     */
    private ArrayList<RenderTarget> colors;
    public final ArrayList<RenderTarget> getColors() {
        return colors;
    }
    public final Attachment getStencil() {
        return stencil;
    }
    public final Attachment getDepth() {
        return depth;
    }
    public final Attachment getColor() {
        return color;
    }
    public final boolean hasStencil() {
        return hasStencil;
    }
    public final boolean hasDepth() {
        return hasDepth;
    }
    public final boolean hasColor() {
        return hasColor;
    }
    /**
     * A repeated call replaces the previous stencil attachment, and the flag stays true.
     */
    private final GLFrameBufferBuilder attachStencil(int format) {
        this.stencil = new Attachment(format);
        hasStencil = true;
        return this;
    }
    /**
     * A repeated call replaces the previous depth attachment, and hasDepth stays true.
     */
    private final GLFrameBufferBuilder attachDepth(int format) {
        this.depth = new Attachment(format);
        hasDepth = true;
        return this;
    }
    private final GLFrameBufferBuilder addColor(GlFormat pixelFormat) {
        colors.add(new RenderTarget(pixelFormat));
        return this;
    }
    private int width;
    private int height;
    public final int getWidth() {
        return width;
    }
    public final GLFrameBufferBuilder withDepth16() {
        // GL_DEPTH_COMPONENT16
        return attachDepth(33189);
    }
    public final GLFrameBufferBuilder withStencil8() {
        // GL_STENCIL_INDEX8
        return attachStencil(36168);
    }
    public final GLFrameBufferBuilder withColor(GlFormat pixelFormat) {
        Intrinsics.checkNotNullParameter(pixelFormat, "format");
        return addColor(pixelFormat);
    }
    public final int getHeight() {
        return height;
    }
    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    public GLFrameBufferBuilder(int width, int height) {
        // The list is created before anything else runs, so withColor can append as soon as the
        // object exists.
        colors = new ArrayList<RenderTarget>();
        // Bad sizes are logged and then clamped rather than rejected, so a height of -5 is logged
        // and becomes 1.
        if (width < 1 || width > 5000) {
            Logger.INSTANCE.error("GLFrameBufferBuilder", "Width is out of range: " + width);
        }
        if (height < 1 || height > 5000) {
            Logger.INSTANCE.error("GLFrameBufferBuilder", "Height is out of range: " + height);
        }
        this.width = MathUtils.INSTANCE.clamp(width, 1, 5000);
        this.height = MathUtils.INSTANCE.clamp(height, 1, 5000);
    }
}
