package com.oplus.c.a.config;

import d.ac;
import d.ae;
import d.r;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoExtensionsKt {

    /** 获取字节串的大小 */
    public static final int sizeOf(d.i sizes) {
        // Returns the byte count of the byte string; used for the unknown-field part of
        // encodedSize.
        return sizes.j();
    }

    /** 对File进行拓展，转换成 Sink */
    public static final ac toSink(File toSink) throws FileNotFoundException {
        // Opens the file for overwrite, not append; the trailing arguments select the default
        // append value.
        return r.a(toSink, false, 1, null);
    }

    /** 将输出流转换为 Sink */
    public static final ac toSkin(OutputStream toSkin) {
        return r.a(toSkin);
    }

    /** 将输入流转换为资源 */
    public static final ae toSource(InputStream toSource) {
        return r.a(toSource);
    }

    /** 将 Sink 转换为带缓冲的 Sink */
    public static final d.g toBuffer(ac toBuffer) {
        return r.a(toBuffer);
    }

    public static final d.o toGzip(ae toGzip) {
        return new d.o(toGzip);
    }

    /**
     * Decompresses a whole gzip payload into memory; the stream is closed only on success, so a
     * read failure leaves it open.
     */
    public static final byte[] unGzip(byte[] unGzip) {
        ae source = r.a((InputStream) (new ByteArrayInputStream(unGzip)));
        d.h buffer = r.a((ae) (new d.o(source)));
        byte[] bts = buffer.w();
        buffer.close();
        return bts;
    }

    public static final ae toSource(File toSource) {
        return r.b(toSource);
    }

    public static final d.h toBuffer(ae toBuffer) {
        return r.a(toBuffer);
    }

    public static final d.n toGzip(ac toGzip) {
        return new d.n(toGzip);
    }

    /**
     * The output stream is sized to the input length as a starting guess; compressed output
     * usually fits, and the stream grows if not.
     */
    public static final byte[] gzip(byte[] gzip) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(gzip.length);
        byte[] bts;
        try {
            d.g sink = toBuffer((ac) toGzip(toSkin((OutputStream) stream)));
            try {
                sink.c(gzip);
            } finally {
                // Closing the gzip sink writes the trailer, so the bytes are read from the stream
                // only after this close.
                sink.close();
            }
            bts = stream.toByteArray();
        } finally {
            stream.close();
        }
        return bts;
    }
}
