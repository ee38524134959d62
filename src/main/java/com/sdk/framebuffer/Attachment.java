/*
 * Holds the integer format code of a single framebuffer attachment, read back through getFormat.
 */
package com.sdk.framebuffer;

public final class Attachment {
    private int format;
    public final int getFormat() {
        return format;
    }
    public Attachment(int format) {
        this.format = format;
    }
}
