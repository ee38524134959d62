/*
 * Immutable Wire protobuf message with an optional config code (field 1, string) and an optional
 * version (field 2, int32), plus any unknown fields read from the wire. The anonymous ADAPTER
 * handles sizing, encoding and decoding. Decoding runs a tag loop with a FieldReaderCallback that
 * writes into two references the adapter owns, then builds the message from them and the unknown
 * bytes the loop returns. Encoding writes field 1, then field 2, then the unknown bytes unchanged,
 * so unrecognised data survives a decode and re-encode.
 */
package com.oplus.c.a.config;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okio.ByteString;

public final class CheckUpdateConfigItem extends Message {
    public static final Companion Companion = new Companion(null);
    /**
     * Every instance hands this adapter to the Message super constructor, so all sizing and
     * encoding of an item route through it; LENGTH_DELIMITED is the wire type used for message
     * values.
     */
    public static final ProtoAdapter<CheckUpdateConfigItem> ADAPTER = (ProtoAdapter) new ProtoAdapter(FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigItem.class) {
        public int encodedSize(CheckUpdateConfigItem value) {
            Intrinsics.checkNotNullParameter(value, "value");
            // Wire gives 0 for a null value in encodedSizeWithTag, so an item with neither field
            // set is sized by its unknown bytes alone.
            int size = ProtoAdapter.STRING.encodedSizeWithTag(1, value.getConfigCode())
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.getVersion());
            ByteString unknownFields = value.unknownFields();
            Intrinsics.checkNotNullExpressionValue(unknownFields, "value.unknownFields()");
            // The unknown fields' size is added because encode writes those bytes after the known
            // fields, and the two methods must agree.
            return size + IoExtensionsKt.sizeOf(unknownFields);
        }

        @Override
        public int encodedSize(Object value) {
            return encodedSize((CheckUpdateConfigItem) value);
        }

        public CheckUpdateConfigItem decodeItem(ProtoReader reader) throws java.io.IOException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            // Both refs start at null so that a field absent from the input stays null in the
            // result; if a tag repeats, the callback overwrites it and the last value wins.
            Ref.ObjectRef configCodeRef = new Ref.ObjectRef<>();
            configCodeRef.element = (String) null;
            Ref.ObjectRef versionRef = new Ref.ObjectRef<>();
            versionRef.element = (Integer) null;
            // The ByteString returned by the tag loop becomes the new message's unknown fields.
            ByteString unknownFields = ProtoReaderExtensions.forEachTag(reader,
                    (Function1) new FieldReaderCallback(configCodeRef, reader, versionRef));
            return new CheckUpdateConfigItem((String) configCodeRef.element, (Integer) versionRef.element, unknownFields);
        }

        public void encode(ProtoWriter writer, CheckUpdateConfigItem value) throws java.io.IOException {
            Intrinsics.checkNotNullParameter(writer, "writer");
            Intrinsics.checkNotNullParameter(value, "value");
            // Fields are written in tag order; null values are skipped by encodeWithTag, so an
            // item with nothing set encodes to its unknown bytes only.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.getConfigCode());
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.getVersion());
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public void encode(ProtoWriter writer, Object value) throws java.io.IOException {
            encode(writer, (CheckUpdateConfigItem) value);
        }

        @Override
        public Object decode(ProtoReader reader) throws java.io.IOException {
            return decodeItem(reader);
        }

        @Override
        public Object redact(Object value) {
            return value;
        }
    };
    /**
     * Both fields are nullable, and null means the field was absent on the wire.
     */
    private final String configCode;
    private final Integer version;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CheckUpdateConfigItem() {
        // Mask 7 sets bits 1, 2 and 4, giving a null code, a null version and ByteString.EMPTY as
        // unknown fields.
        this(null, null, null, 7, null);
    }

    public CheckUpdateConfigItem(String configCode, Integer version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Only unknownFields is null-checked; the code and the version may both be null.
        Intrinsics.checkNotNullParameter(unknownFields, "unknownFields");
        this.configCode = configCode;
        this.version = version;
    }

    // Bits 1, 2 and 4 of the mask mark the arguments that take their default values.
    public CheckUpdateConfigItem(String configCode, Integer version, ByteString unknownFields, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 keeps the given code and unknown fields but forces the version to
        // null.
        this((mask & 1) != 0 ? (String) null : configCode, (mask & 2) != 0 ? (Integer) null : version,
                (mask & 4) != 0 ? ByteString.EMPTY : unknownFields);
    }

    public final String getConfigCode() {
        return this.configCode;
    }

    public final Integer getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CheckUpdateConfigItem)) {
            return false;
        }
        // Two items are equal only when unknown fields, config code and version all match;
        // areEqual treats two nulls as equal, so two empty items compare equal.
        return !Intrinsics.areEqual(unknownFields(), ((CheckUpdateConfigItem) other).unknownFields())
                || !Intrinsics.areEqual((Object) this.configCode, (Object) ((CheckUpdateConfigItem) other).configCode)
                || !Intrinsics.areEqual(this.version, ((CheckUpdateConfigItem) other).version) ? false : true;
    }

    // The hash is computed once and cached in the message.
    @Override
    public int hashCode() {
        // A stored 0 means not yet computed, so an item whose hash works out to 0 is recomputed on
        // every call; for example code "a" (hash 97) with version 2 gives 97 * 37 + 2 = 3591, and
        // unknown fields are left out.
        int result = this.hashCode;
        if (result == 0) {
            result = (this.configCode != null ? this.configCode.hashCode() : 0) * 37;
            int versionHash = 0;
            if (this.version != null) {
                versionHash = this.version.hashCode();
            }
            result += versionHash;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Only non-null fields are listed, so an empty item prints CheckUpdateConfigItem{}; a
        // limit of -1 turns off truncation, so the "..." marker never appears.
        List arrayList = new ArrayList();
        if (this.configCode != null) {
            arrayList.add("config_code=" + this.configCode);
        }
        if (this.version != null) {
            arrayList.add("version=" + this.version);
        }
        return kotlin.collections.CollectionsKt.joinToString((Iterable) arrayList, (CharSequence) ", ", (CharSequence) "CheckUpdateConfigItem{", (CharSequence) "}", -1, "...", null);
    }

    @Override
    public Message.Builder newBuilder() {
        // No builder exists, so new items must come from the constructors.
        throw new UnsupportedOperationException("CheckUpdateConfigItem has no builder");
    }
}
