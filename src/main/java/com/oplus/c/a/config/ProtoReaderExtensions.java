package com.oplus.c.a.config;

import com.squareup.wire.ProtoReader;

import java.io.IOException;
import java.io.UncheckedIOException;

import kotlin.jvm.functions.Function1;
import okio.ByteString;

/**
 * Reading a message field by field: the handler gets each tag and reads its value; what it leaves
 * unread as unknown comes back as the message's unknown fields.
 */
public final class ProtoReaderExtensions {
    private ProtoReaderExtensions() {
    }

    /** A field reader that may fail reading. */
    public interface TagHandler {
        Object handle(int tag) throws IOException;
    }

    public static ByteString forEachTag(ProtoReader reader, TagHandler handler) throws IOException {
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                return reader.endMessageAndGetUnknownFields(token);
            }
            handler.handle(tag);
        }
    }

    /** A field reader written as a function hands its read failures on as UncheckedIOException. */
    public static ByteString forEachTag(ProtoReader reader, Function1<? super Integer, ?> handler) throws IOException {
        try {
            return forEachTag(reader, (TagHandler) handler::invoke);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    public static void readUnknownField(ProtoReader reader, int tag) {
        reader.readUnknownField(tag);
    }
}
