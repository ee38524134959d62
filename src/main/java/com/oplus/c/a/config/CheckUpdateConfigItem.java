package com.oplus.c.a.config;

import com.oplus.cloudconfig.proto.runtime.FieldEncoding;
import com.oplus.cloudconfig.proto.runtime.Message;
import com.oplus.cloudconfig.proto.runtime.ProtoReader;
import com.oplus.cloudconfig.proto.runtime.ProtoWriter;
import com.oplus.cloudconfig.proto.runtime.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okio.ByteString;

/**
 * Message with an optional config code (tag 1) and version (tag 2), plus any unknown fields kept
 * for re-encoding.
 */
public final class CheckUpdateConfigItem extends Message {
    public static final Companion Companion = new Companion(null);
    public static final ResponseParser<CheckUpdateConfigItem> ADAPTER = (ResponseParser) new ResponseParser(FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigItem.Companion.getClass()) {
        public int encodedSize(CheckUpdateConfigItem value) {
            Intrinsics.c(value, "value");
            // Size counts both tagged fields and the unknown fields, so it must match what encode
            // writes.
            int size = ResponseParser.STRING.encodedSizeWithTag(1, value.getConfigCode())
                    + ResponseParser.INT32.encodedSizeWithTag(2, value.getVersion());
            ByteString unknownFields = value.unknownFields();
            Intrinsics.a(unknownFields, "value.unknownFields()");
            return size + ByteStringUtil.size(unknownFields);
        }

        @Override
        public int encodedSize(Object value) {
            return encodedSize((CheckUpdateConfigItem) value);
        }

        public CheckUpdateConfigItem decodeItem(ProtoReader reader) {
            Intrinsics.c(reader, "reader");
            // Both fields start as null and stay null when their tag is absent from the input.
            Ref.ObjectRef configCodeRef = new Ref.ObjectRef<>();
            configCodeRef.element = (String) null;
            Ref.ObjectRef versionRef = new Ref.ObjectRef<>();
            versionRef.element = (Integer) null;
            // Unknown tags are collected so a decode then encode keeps them.
            ByteString unknownFields = ProtoReaderUtil.forEachTag(reader,
                    (Function1) new FieldReaderCallback(configCodeRef, reader, versionRef));
            return new CheckUpdateConfigItem((String) configCodeRef.element, (Integer) versionRef.element, unknownFields);
        }

        public void encode(ProtoWriter writer, CheckUpdateConfigItem value) {
            Intrinsics.c(writer, "writer");
            Intrinsics.c(value, "value");
            ResponseParser.STRING.encodeWithTag(writer, 1, value.getConfigCode());
            ResponseParser.INT32.encodeWithTag(writer, 2, value.getVersion());
            // Unknown fields go last, after the known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public void encode(ProtoWriter writer, Object value) {
            encode(writer, (CheckUpdateConfigItem) value);
        }

        @Override
        public Object decode(ProtoReader reader) {
            return decodeItem(reader);
        }
    };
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
        // Mask 7 sets all three arguments to their defaults: nulls and an empty unknown-field set.
        this(null, null, null, 7, null);
    }

    public CheckUpdateConfigItem(String configCode, Integer version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Unknown fields must not be null; use ByteString.EMPTY when there are none.
        Intrinsics.c(unknownFields, "unknownFields");
        this.configCode = configCode;
        this.version = version;
    }

    // Bits 1, 2 and 4 of the mask mark the arguments that take their default values.
    public CheckUpdateConfigItem(String configCode, Integer version, ByteString unknownFields, int mask, DefaultConstructorMarker marker) {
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
        // Equal only when unknown fields, config code and version all match.
        return !Intrinsics.a(unknownFields(), ((CheckUpdateConfigItem) other).unknownFields())
                || !Intrinsics.a((Object) this.configCode, (Object) ((CheckUpdateConfigItem) other).configCode)
                || !Intrinsics.a(this.version, ((CheckUpdateConfigItem) other).version) ? false : true;
    }

    // The hash is computed once and cached in the message.
    @Override
    public int hashCode() {
        int result = this.cachedHashCode;
        // Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
        if (result == 0) {
            // The hash covers only the code and version; for example code hash 2 and version 5
            // give 2*37+5 = 79.
            result = (this.configCode != null ? this.configCode.hashCode() : 0) * 37;
            int versionHash = 0;
            if (this.version != null) {
                versionHash = this.version.hashCode();
            }
            result += versionHash;
            this.cachedHashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Null fields are left out; with both null the result is "CheckUpdateConfigItem{}".
        List arrayList = new ArrayList();
        if (this.configCode != null) {
            arrayList.add("config_code=" + this.configCode);
        }
        if (this.version != null) {
            arrayList.add("version=" + this.version);
        }
        return c.a.j.a((Iterable) arrayList, (CharSequence) ", ", (CharSequence) "CheckUpdateConfigItem{", (CharSequence) "}", 0, null,
                null, 56, null);
    }
}
