/*
 * Per-tag callback used while decoding a CheckUpdateConfigItem: for each tag number it decodes one
 * field from the shared reader and stores the value in the matching reference owned by the
 * adapter's decode routine. Each call reads exactly one field, so it must run while the reader
 * sits at that tag's value, and the refs are only read after the loop ends.
 */
package com.oplus.c.a.config;

import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class FieldReaderCallback extends Lambda implements Function1 {
    final Ref.ObjectRef configCodeRef;
    final ProtoReader reader;
    final Ref.ObjectRef versionRef;

    FieldReaderCallback(Ref.ObjectRef configCodeRef, ProtoReader reader, Ref.ObjectRef versionRef) {
        // Arity 1, because the lambda takes the tag number as its single argument.
        super(1);
        this.configCodeRef = configCodeRef;
        this.reader = reader;
        this.versionRef = versionRef;
    }

    @Override
    public Object invoke(Object tag) {
        try {
            readField(((Number) tag).intValue());
        } catch (java.io.IOException e) {
            // Function1.invoke cannot declare checked exceptions, so an IOException leaves wrapped
            // in UncheckedIOException.
            throw new java.io.UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }

    public final void readField(int i) throws java.io.IOException {
        if (i == 1) {
            this.configCodeRef.element = (String) ProtoAdapter.STRING.decode(this.reader);
        } else if (i == 2) {
            this.versionRef.element = (Integer) ProtoAdapter.INT32.decode(this.reader);
        } else {
            // Any tag other than 1 or 2 is handed to readUnknownField rather than stored in either
            // ref.
            ProtoReaderExtensions.readUnknownField(this.reader, i);
        }
    }
}
