/*
 * Stand-in for Filament's KTX loader (the renderer is not rebuilt here). It checks the KTX 1.1
 * header of the buffer and builds the light or skybox from the texture size it names; no pixels
 * are decoded. A buffer that is not KTX is refused with IllegalArgumentException.
 */
package com.valberen.vfxsdk.o3d.utils;

import com.valberen.vfxsdk.o3d.filament.Engine;
import com.valberen.vfxsdk.o3d.filament.IndirectLight;
import com.valberen.vfxsdk.o3d.filament.Skybox;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class KTXLoader {
    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'
    };
    private static final int HEADER_SIZE = 64;

    private KTXLoader() {
    }

    public static IndirectLight createIndirectLight(Engine engine, ByteBuffer buffer) {
        return new IndirectLight(engine, readPixelWidth(buffer));
    }

    public static Skybox createSkybox(Engine engine, ByteBuffer buffer) {
        return new Skybox.Builder().environment(readPixelWidth(buffer)).build(engine);
    }

    /**
     * Returns pixelWidth from the header, honouring the file's endianness marker.
     */
    static int readPixelWidth(ByteBuffer source) {
        ByteBuffer buffer = source.duplicate();
        buffer.rewind();
        if (buffer.remaining() < HEADER_SIZE) {
            throw new IllegalArgumentException("KTX data too short: " + buffer.remaining());
        }
        for (byte b : IDENTIFIER) {
            if (buffer.get() != b) {
                throw new IllegalArgumentException("Not a KTX 1.1 file");
            }
        }
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int endianness = buffer.getInt();
        if (endianness != 0x04030201) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        // glType, glTypeSize, glFormat, glInternalFormat, glBaseInternalFormat, then pixelWidth
        buffer.position(12 + 4 + 5 * 4);
        return buffer.getInt();
    }
}
