/*
 * Supplies a byte array on demand; reading may throw IOException.
 */
package com.oplus.c.a.client;

import java.io.IOException;

public interface BytesSource {
    byte[] readBytes() throws IOException;
}
