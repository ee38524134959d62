package com.coloros.glviewlib.framebuffer;

/**
 * A ping-pong render target of two TextureFbos, so a pass can read the previous result while it
 * draws the next one: bind() draws into the back buffer, getTexture() returns the front (the last
 * finished result, also while bound), and unbind() makes the buffer just drawn the front.
 */
public final class FrameBuffer {
    private final TextureFbo[] buffers = new TextureFbo[2];
    private int back;

    public FrameBuffer(int width, int height, boolean hasDepth) {
        this(width, height, hasDepth, 1);
    }

    /** back is the index (0 or 1) of the buffer the first pass draws into. */
    public FrameBuffer(int width, int height, boolean hasDepth, int back) {
        this.buffers[0] = new TextureFbo(width, height, hasDepth, false);
        this.buffers[1] = new TextureFbo(width, height, hasDepth, false);
        this.back = back & 1;
    }

    public void bind() {
        this.buffers[this.back].bind();
    }

    public void unbind(int x, int y, int width, int height) {
        this.buffers[this.back].unbind(x, y, width, height);
        this.back ^= 1;
    }

    public int getTexture() {
        return this.buffers[this.back ^ 1].getTexture();
    }

    public void release() {
        this.buffers[0].release();
        this.buffers[1].release();
    }
}
