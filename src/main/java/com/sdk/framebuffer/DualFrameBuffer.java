/*
 * Keeps two framebuffers of one format, size and mipmap setting in a two-slot array and uses them
 * as a ping-pong pair. Slot 0 is the side callers read through getTexture. Slot 1 is the side that
 * reset binds and that resize gives a viewport. resize then swaps the slots, so the buffer just
 * prepared becomes the readable one and the other becomes the next target. The constructor clamps
 * the size and fills both slots. dispose empties them, and reset refills any empty slot before
 * binding.
 */
package com.sdk.framebuffer;

import androidx.core.math.MathUtils;
import com.sdk.gl.GlFormat;
import com.sdk.gl.shader.RenderCallback;
import com.sdk.engine.graphics.texture.Texture;
import com.sdk.util.Logger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DualFrameBuffer implements RenderCallback {
    public static final Companion Companion = new Companion(null);
    /**
     * Index 0 is the read slot and index 1 the bound slot; swap exchanges these references and
     * dispose sets both to null.
     */
    private final FrameBuffer[] buffers = new FrameBuffer[2];
    private final GlFormat format;
    private final int height;
    private final boolean mipmapEnabled;
    private final int width;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public DualFrameBuffer(GlFormat format, int width, int height, boolean mipmapEnabled) {
        Intrinsics.checkNotNullParameter(format, "mFormat");
        this.format = format;
        // Out-of-range sizes are only logged here, not rejected; the clamps below then bound them,
        // so width 6000 logs an error and becomes 5000, while width 0 becomes 1.
        if (width < 1 || width > 5000) {
            Logger.INSTANCE.error("DualFrameBuffer", "Width is out of range: " + width);
        }
        if (height < 1 || height > 5000) {
            Logger.INSTANCE.error("DualFrameBuffer", "Height is out of range: " + height);
        }
        this.width = MathUtils.clamp(width, 1, 5000);
        this.height = MathUtils.clamp(height, 1, 5000);
        this.mipmapEnabled = mipmapEnabled;
        // Both slots are filled at construction, so reset and resize find buffers before any
        // dispose.
        ensureBuffers();
    }

    /**
     * Recreates either slot that is null or whose texture is null, such as after dispose has
     * cleared both. Slots that still have a texture are kept.
     */
    private final void ensureBuffers() {
        FrameBuffer frameBuffer = this.buffers[0];
        Texture texture = null;
        // Slot 0 is rebuilt with the stored format, size and mipmap flag, so a recreated buffer
        // matches the one it replaces.
        if (frameBuffer == null || (frameBuffer != null && frameBuffer.getTexture() == null)) {
            this.buffers[0] = new FrameBuffer(this.format, this.width, this.height, this.mipmapEnabled);
        }
        FrameBuffer frameBuffer2 = this.buffers[1];
        // Slot 1 is kept only when it exists and still has a texture; otherwise control falls
        // through and a new buffer replaces it.
        if (frameBuffer2 != null) {
            if (frameBuffer2 != null) {
                texture = frameBuffer2.getTexture();
            }
            if (texture != null) {
                return;
            }
        }
        this.buffers[1] = new FrameBuffer(this.format, this.width, this.height, this.mipmapEnabled);
    }

    /**
     * Exchanges the references only and does no GL work, so calling it twice restores the original
     * order.
     */
    private final void swap() {
        FrameBuffer frameBuffer = this.buffers[0];
        FrameBuffer[] bufferArray = this.buffers;
        bufferArray[0] = bufferArray[1];
        bufferArray[1] = frameBuffer;
    }

    /**
     * Returns null while slot 0 is empty, for example after dispose and before reset.
     */
    public final Texture getTexture() {
        FrameBuffer frameBuffer = this.buffers[0];
        if (frameBuffer != null) {
            return frameBuffer.getTexture();
        }
        return null;
    }

    public final float getAspectRatio() {
        // Both sides are cast to float before dividing, so 1920 by 1080 gives about 1.778 instead
        // of 1. The height is clamped to at least 1, so the divisor is never zero.
        return ((float)this.width) / ((float)this.height);
    }

    /**
     * Forwards dispose to both buffers and then drops both references. Later calls see empty
     * slots until reset runs ensureBuffers.
     */
    @Override
    public void dispose() {
        FrameBuffer frameBuffer = this.buffers[0];
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        FrameBuffer frameBuffer2 = this.buffers[1];
        if (frameBuffer2 != null) {
            frameBuffer2.dispose();
        }
        this.buffers[0] = null;
        this.buffers[1] = null;
    }

    public final void reset() {
        // ensureBuffers runs first so that binding still works after dispose has emptied the
        // slots.
        ensureBuffers();
        FrameBuffer frameBuffer = this.buffers[1];
        if (frameBuffer != null) {
            frameBuffer.bind();
        }
    }

    /**
     * The rectangle goes to slot 1's viewport, and then swap moves that buffer into slot 0. A
     * later getTexture returns its texture, and the next reset binds the other buffer.
     */
    public final void resize(int x, int y, int width, int height) {
        FrameBuffer frameBuffer = this.buffers[1];
        if (frameBuffer != null) {
            frameBuffer.setViewport(x, y, width, height);
        }
        swap();
    }

    public final void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
        Intrinsics.checkNotNullParameter(minFilter, "minFilter");
        Intrinsics.checkNotNullParameter(magFilter, "magFilter");
        // Both textures get the same filters, so sampling looks the same whichever buffer ends up
        // in slot 0 after a swap. Empty slots and slots without a texture are skipped.
        FrameBuffer frameBuffer = this.buffers[0];
        if (!(frameBuffer == null || frameBuffer == null)) {
            Texture texture = frameBuffer.getTexture();
            if (!(texture == null || texture == null)) {
                texture.setFilters(minFilter, magFilter);
            }
        }
        FrameBuffer frameBuffer2 = this.buffers[1];
        if (!(frameBuffer2 == null || frameBuffer2 == null)) {
            Texture texture2 = frameBuffer2.getTexture();
            if (!(texture2 == null || texture2 == null)) {
                texture2.setFilters(minFilter, magFilter);
            }
        }
    }
}
