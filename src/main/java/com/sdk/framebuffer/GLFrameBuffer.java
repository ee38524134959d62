/*
 * Concrete builder that only forwards its width and height to the base class constructor.
 */
package com.sdk.framebuffer;

public final class GLFrameBuffer extends GLFrameBufferBuilder {
    public GLFrameBuffer(int width, int height) {
        super(width, height);
    }
}
