/*
 * Static helpers that wrap files, streams and byte strings into Okio sources and sinks, plus two
 * in-memory gzip routines built from them. gzip chains toSkin, toGzip and sinkToBuffer over a
 * byte-array stream, and unGzip runs the reverse chain over a byte-array input. The other helpers
 * are single-call wrappers with no shared state.
 */
package com.oplus.c.a.config;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoExtensionsKt {

    /** 获取字节串的大小 */
    public static final int sizeOf(okio.ByteString sizes) {
        return sizes.size();
    }

    /** 对File进行拓展，转换成 Sink */
    public static final Sink fileToSink(File toSink) throws FileNotFoundException {
        // Opens the file for overwrite, not append; the default of Okio.sink.

        return Okio.sink(toSink);
    }

    /** 将输出流转换为 Sink */
    public static final Sink toSkin(OutputStream toSkin) {
        return Okio.sink(toSkin);
    }

    /** 将输入流转换为资源 */
    public static final Source streamToSource(InputStream toSource) {
        return Okio.source(toSource);
    }

    /** 将 Sink 转换为带缓冲的 Sink */
    public static final BufferedSink sinkToBuffer(Sink toBuffer) {
        return Okio.buffer(toBuffer);
    }

    public static final GzipSource sourceToGzip(Source toGzip) {
        return new GzipSource(toGzip);
    }

    /**
     * Reads the whole decompressed stream into one array; GzipSource checks the gzip header and
     * trailer as it reads, so input that is not valid gzip ends in an IOException instead of a
     * result.
     */
    public static final byte[] unGzip(byte[] unGzip) throws IOException {
        Source source = Okio.source((InputStream) (new ByteArrayInputStream(unGzip)));
        BufferedSource buffer = Okio.buffer((Source) (new GzipSource(source)));
        byte[] bts = buffer.readByteArray();
        buffer.close();
        return bts;
    }

    public static final Source fileToSource(File toSource) throws FileNotFoundException {
        return Okio.source(toSource);
    }

    public static final BufferedSource sourceToBuffer(Source toBuffer) {
        return Okio.buffer(toBuffer);
    }

    public static final GzipSink toGzip(Sink toGzip) {
        return new GzipSink(toGzip);
    }

    public static final byte[] gzip(byte[] gzip) throws IOException {
        // The input length is only the starting capacity of the output buffer, which grows when
        // the compressed form is larger, as it is for very small inputs because of the gzip header
        // and trailer.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(gzip.length);
        byte[] bts;
        try {
            BufferedSink sink = sinkToBuffer((Sink) toGzip(toSkin((OutputStream) stream)));
            try {
                sink.write(gzip);
            } finally {
                // Closing the outer sink flushes the buffer and makes GzipSink finish the deflate
                // stream and write its trailer; the array must be read after this point or the
                // gzip data would be cut short.
                sink.close();
            }
            bts = stream.toByteArray();
        } finally {
            stream.close();
        }
        return bts;
    }
}
