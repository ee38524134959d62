/*
 * Immutable description of an OpenGL ES pixel format. Each instance holds the internal format, the
 * client format, the component type and the size of one pixel in bits. A fixed set of formats is
 * built once as static constants. The companion exposes three of them, the 16-bit float R, RG and
 * RGBA formats, through static access bridges; the others are reachable only inside the class.
 * Instances compare by value over all four fields.
 */
package com.sdk.gl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GlFormat {
    public static final Companion companion = new Companion(null);
    /**
     * INVALID sets all four fields to -1, so it equals none of the other constants.
     */
    private static final GlFormat INVALID = new GlFormat(-1, -1, -1, -1);
    /**
     * The last argument is the pixel size in bits: RGBA4 packs four 4-bit channels into one
     * unsigned short, which is 16 bits.
     */
    private static final GlFormat RGBA4 = new GlFormat(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4, 16);
    private static final GlFormat RGB5_A1 = new GlFormat(GLES20.GL_RGB, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_5_5_5_1, 16);
    private static final GlFormat RGBA = new GlFormat(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 32);
    private static final GlFormat RGB565 = new GlFormat(GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, 16);
    private static final GlFormat ALPHA = new GlFormat(GLES20.GL_ALPHA, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, 8);
    private static final GlFormat LUMINANCE = new GlFormat(GLES20.GL_LUMINANCE, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, 8);
    private static final GlFormat LUMINANCE_ALPHA = new GlFormat(GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, 16);
    /**
     * The formats from here on use GLES30 sized internal formats and need an OpenGL ES 3.0
     * context. Pixel size is channels times component bits, so RGB32F is 3 x 32 = 96.
     */
    private static final GlFormat R32F = new GlFormat(GLES30.GL_R32F, GLES30.GL_RED, GLES20.GL_FLOAT, 32);
    private static final GlFormat RG32F = new GlFormat(GLES30.GL_RG32F, GLES30.GL_RG, GLES20.GL_FLOAT, 64);
    private static final GlFormat RGB32F = new GlFormat(GLES30.GL_RGB32F, GLES20.GL_RGB, GLES20.GL_FLOAT, 96);
    private static final GlFormat RGBA32F = new GlFormat(GLES30.GL_RGBA32F, GLES20.GL_RGBA, GLES20.GL_FLOAT, 128);
    /**
     * Half floats take 16 bits per channel, so RGB16F is 3 x 16 = 48 and RGBA16F is 4 x 16 = 64.
     */
    private static final GlFormat R16F = new GlFormat(GLES30.GL_R16F, GLES30.GL_RED, GLES30.GL_HALF_FLOAT, 16);
    private static final GlFormat RG16F = new GlFormat(GLES30.GL_RG16F, GLES30.GL_RG, GLES30.GL_HALF_FLOAT, 32);
    private static final GlFormat RGB16F = new GlFormat(GLES30.GL_RGB16F, GLES20.GL_RGB, GLES30.GL_HALF_FLOAT, 48);
    private static final GlFormat RGBA16F = new GlFormat(GLES30.GL_RGBA16F, GLES20.GL_RGBA, GLES30.GL_HALF_FLOAT, 64);
    /**
     * The 8-bit sized formats match their unsized counterparts in pixel size; RGBA8 is 4 x 8 = 32
     * bits, the same as RGBA.
     */
    private static final GlFormat R8 = new GlFormat(GLES30.GL_R8, GLES30.GL_RED, GLES20.GL_UNSIGNED_BYTE, 8);
    private static final GlFormat RG8 = new GlFormat(GLES30.GL_RG8, GLES30.GL_RG, GLES20.GL_UNSIGNED_BYTE, 16);
    private static final GlFormat RGB8 = new GlFormat(GLES30.GL_RGB8, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, 24);
    private static final GlFormat RGBA8 = new GlFormat(GLES30.GL_RGBA8, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 32);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each companion getter returns a private constant through the matching static access
         * method, so every call yields the same shared instance.
         */
        public final GlFormat getR16F() {
            return GlFormat.access$getR16F$cp();
        }

        public final GlFormat getRG16F() {
            return GlFormat.access$getRG16F$cp();
        }

        public final GlFormat getRGBA16F() {
            return GlFormat.access$getRGBA16F$cp();
        }
    }

    private final int format;
    private final int internalFormat;
    private final int pixelSize;
    private final int type;

    /**
     * Arguments are stored without any checks, so the caller must keep pixelSize consistent with
     * format and type.
     */
    public GlFormat(int internalFormat, int format, int type, int pixelSize) {
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
        this.pixelSize = pixelSize;
    }

    /**
     * Static bridges that let the companion read the private constants.
     */
    public static final GlFormat access$getR16F$cp() {
        return R16F;
    }

    public static final GlFormat access$getRG16F$cp() {
        return RG16F;
    }

    public static final GlFormat access$getRGBA16F$cp() {
        return RGBA16F;
    }

    public final int getInternalFormat() {
        return this.internalFormat;
    }

    public final int getFormat() {
        return this.format;
    }

    public final int getType() {
        return this.type;
    }

    public final int getPixelSize() {
        return this.pixelSize;
    }

    /**
     * Equality compares all four fields; hashCode is derived from the same fields, so equal formats
     * hash alike.
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof GlFormat) && this.internalFormat == ((GlFormat) other).getInternalFormat() && this.format == ((GlFormat) other).getFormat() && this.type == ((GlFormat) other).getType() && this.pixelSize == ((GlFormat) other).getPixelSize();
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31 in the order internalFormat, format, type,
        // pixelSize; fields (1, 2, 3, 4) give 31810. Int overflow wraps, which is acceptable for a
        // hash.
        return ((this.internalFormat * 31 + this.format) * 31 + this.type) * 31 + this.pixelSize;
    }
}
