/*
 * An immutable protobuf message for one plugin record with four optional fields: a name string
 * (tag 1), an md5 string (tag 2), an int64 size (tag 3) and a path string (tag 4). ADAPTER writes
 * these fields and reports their size, and its decode collects them through a
 * PluginInfoFieldReader before calling the five-argument constructor. Tags it does not know are
 * kept as unknownFields and written back after the known ones. equals, hashCode and toString all
 * work on the same four fields, and after decode a null field means its tag was absent.
 */
package com.oplus.c.a.config;

import okio.ByteString;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.util.ArrayList;
import java.util.List;

public final class PluginInfo extends Message {

    public static final PluginInfo.Companion companion = new PluginInfo.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
    /**
     * The LENGTH_DELIMITED encoding frames the message when it is embedded in another one, so
     * encodedSize must count exactly the tags that encode writes plus the kept unknown bytes, or
     * the length prefix would not match the body.
     */
    public static final ProtoAdapter<PluginInfo> ADAPTER = new ProtoAdapter<PluginInfo>(FieldEncoding.LENGTH_DELIMITED, PluginInfo.class)
            {
                @Override
                public int encodedSize(PluginInfo value) {
                    return ProtoAdapter.STRING.encodedSizeWithTag(1, value.getPluginName()) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.getMd5())
                            + ProtoAdapter.INT64.encodedSizeWithTag(3, value.getSize()) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.getPath()) + IoExtensionsKt.sizeOf(value.unknownFields());
                }

                @Override
                public PluginInfo decode(ProtoReader reader) throws java.io.IOException {
                    // Each field starts as null in a mutable holder that the field reader fills as
                    // tags arrive; a tag missing from the input leaves its field null, and a tag
                    // seen twice keeps the last value read.
                    Ref.ObjectRef pluginNameRef  = new Ref.ObjectRef();
                    String noValue = (String) null;
                    pluginNameRef.element = (String)noValue;
                    Ref.ObjectRef md5Ref = new Ref.ObjectRef();
                    md5Ref.element = (String)noValue;
                    Ref.ObjectRef sizeRef = new Ref.ObjectRef();
                    sizeRef.element = (Long)null;
                    Ref.ObjectRef pathRef = new Ref.ObjectRef();
                    pathRef.element = (String)noValue;
                    // The ByteString that forEachTag returns becomes the unknown fields of the new
                    // message, next to the four values gathered in the holders.
                    ByteString unknownFields = ProtoReaderExtensions.forEachTag(reader, (kotlin.jvm.functions.Function1) (new PluginInfoFieldReader(pluginNameRef, reader, md5Ref, sizeRef, pathRef)));
                    return new PluginInfo((String)pluginNameRef.element, (String)md5Ref.element, (Long)sizeRef.element, (String)pathRef.element, unknownFields);
                }

                @Override
                public void encode(ProtoWriter writer, PluginInfo value) throws java.io.IOException {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.getPluginName());
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.getMd5());
                    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.getSize());
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.getPath());
                    // Unknown fields are written last, after the four known tags, so a message
                    // read with extra tags is written back with those bytes kept.
                    writer.writeBytes(value.unknownFields());
                }

                @Override
                public PluginInfo redact(PluginInfo value) {
                    return value;
                }
            };
    private final String pluginName;
    private final String md5;
    private final Long size;
    private final String path;

    public PluginInfo(String pluginName, String md5, Long size, String path, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.pluginName = pluginName;
        this.md5 = md5;
        this.size = size;
        this.path = path;
    }

    /**
     * Each set bit of mask replaces the matching argument with its default: bits 1, 2, 4 and 8
     * give null for pluginName, md5, size and path, and bit 16 gives ByteString.EMPTY for the
     * unknown fields.
     */
    public PluginInfo(String pluginName, String md5, Long size, String path, ByteString unknownFields, int mask, kotlin.jvm.internal.DefaultConstructorMarker defCon) {
        this((mask & 1) != 0 ? (String)null : pluginName,
                (mask & 2) != 0 ? (String)null : md5,
                (mask & 4) != 0 ? (Long)null : size,
                (mask & 8) != 0 ? (String)null : path,
                (mask & 16) != 0 ? ByteString.EMPTY : unknownFields);
    }

    public final String getPluginName() {
        return this.pluginName;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final Long getSize() {
        return this.size;
    }

    public final String getPath() {
        return this.path;
    }

    public final PluginInfo copy(String pluginName, String md5, Long size, String path, ByteString unknownFields) {
        return new PluginInfo(pluginName, md5, size, path, unknownFields);
    }

    /**
     * Here a set bit keeps the current message's value instead of the argument; for example mask 6
     * (bits 2 and 4) copies md5 and size from pluginInfo and takes pluginName, path and
     * unknownFields from the arguments.
     */
    public static PluginInfo copy(PluginInfo pluginInfo, String pluginName, String md5, Long size, String path, ByteString unknownFields, int mask, Object defMark) {
        if ((mask & 1) != 0) {
            pluginName = pluginInfo.pluginName;
        }

        if ((mask & 2) != 0) {
            md5 = pluginInfo.md5;
        }

        if ((mask & 4) != 0) {
            size = pluginInfo.size;
        }

        if ((mask & 8) != 0) {
            path = pluginInfo.path;
        }

        if ((mask & 16) != 0) {
            unknownFields = pluginInfo.unknownFields();
        }

        return pluginInfo.copy(pluginName, md5, size, path, unknownFields);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PluginInfo)) {
            return false;
        } else {
            PluginInfo that = (PluginInfo)other;
            // Two messages are equal only if their unknown fields and all four known fields match,
            // with Intrinsics.areEqual treating two nulls as equal.
            return !Intrinsics.areEqual(this.unknownFields(), that.unknownFields()) || !Intrinsics.areEqual((Object) this.pluginName, (Object) that.pluginName)
                    || !Intrinsics.areEqual((Object) this.md5, (Object) that.md5) || !Intrinsics.areEqual(this.size, that.size)
                    || !Intrinsics.areEqual((Object) this.path, (Object) that.path) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        // A nonzero value in the cached hashCode field of Message is returned as is; zero means it
        // has not been computed yet.
        int hash = super.hashCode;
        if (hash != 0) {
            return hash;
        } else {
            // Combines the fields as ((pluginName * 37 + md5) * 37 + size) * 37 + path, using 0
            // for a null field, and leaves unknownFields out; when every field is null the result
            // is 0, so it is computed again on each call.
            int result = ((this.pluginName != null ? this.pluginName.hashCode() : 0) * 37
                    + (this.md5 != null ? this.md5.hashCode() : 0)) * 37 + (this.size != null ? this.size.hashCode() : 0);
            hash = result * 37 + (this.path != null ? this.path.hashCode() : 0);
            super.hashCode = hash;
            return hash;
        }
    }

    @Override
    public String toString() {
        // Only non-null fields are listed: a name "a" and size 5 give "PluginInfo{pluginName=a,
        // size=5}", and a message with no fields gives "PluginInfo{}"; the limit of -1 means the
        // list is never cut short.
        List data = (List) (new ArrayList());
        String entry;
        if (this.pluginName != null) {
            entry = "pluginName=" + this.pluginName;
            data.add(entry);
        }

        if (this.md5 != null) {
            entry = "md5=" + this.md5;
            data.add(entry);
        }

        if (this.size != null) {
            entry = "size=" + this.size;
            data.add(entry);
        }

        if (this.path != null) {
            entry = "path=" + this.path;
            data.add(entry);
        }

        String result = kotlin.collections.CollectionsKt.joinToString((Iterable) data, ", ", "PluginInfo{", "}", -1, "...", null);
        return result;
    }

    public PluginInfo() {
        // Mask 31 sets all five bits, so every field is null and the unknown fields are
        // ByteString.EMPTY.
        this((String)null, (String)null, (Long)null, (String)null, (ByteString)null, 31, (kotlin.jvm.internal.DefaultConstructorMarker)null);
    }

    public static final class Companion {

        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Message.Builder newBuilder() {
        // Because newBuilder always throws, a changed message has to be made with copy or a
        // constructor.
        throw new UnsupportedOperationException("PluginInfo has no builder");
    }
}
