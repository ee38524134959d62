/*
 * Wire protobuf message for a plugin package's manifest, decoded from raw bytes through the nested
 * parser. encodedSize, encode and decode share one layout: strings at tags 1, 2 and 5, an INT32
 * version at 3, repeated PluginInfo entries at 4 and an INT64 time at 6, with unknown fields
 * written last. Instances are immutable and have no builder; the second constructor fills masked
 * arguments with defaults.
 */
package com.oplus.c.a.config;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okio.ByteString;

/**
 * The TapManifest file of a plugin package: which product and config it belongs to, its version
 * and the plugins it holds with their MD5s.
 */
public final class PluginManifest extends Message {
    public static final ProtoAdapter<PluginManifest> ADAPTER = new ProtoAdapter<PluginManifest>(FieldEncoding.LENGTH_DELIMITED, PluginManifest.class) {
        @Override
        public int encodedSize(PluginManifest value) {
            // The repeated field counts one tagged entry per plugin, so an empty list adds
            // nothing, and null scalars add nothing as Wire skips them; any change must match
            // encode.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.productId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.configCode)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.version)
                    + PluginInfo.ADAPTER.asRepeated().encodedSizeWithTag(4, value.plugins)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.packageName)
                    + ProtoAdapter.INT64.encodedSizeWithTag(6, value.createTime)
                    + IoExtensionsKt.sizeOf(value.unknownFields());
        }

        @Override
        public void encode(ProtoWriter writer, PluginManifest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.productId);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.configCode);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version);
            // Each plugin goes out as its own tag-4 entry in list order, the order decode rebuilds
            // them in.
            PluginInfo.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.plugins);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.packageName);
            ProtoAdapter.INT64.encodeWithTag(writer, 6, value.createTime);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PluginManifest decode(ProtoReader reader) throws IOException {
            // Slots are indexed by tag; slot 4 stays unused since plugins collect in their own
            // list, and 0 is never a tag. A missing scalar stays null; a repeated one keeps its
            // last value.
            Object[] fields = new Object[7];
            List<PluginInfo> plugins = new ArrayList<>();
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                switch (tag) {
                    case 1:
                    case 2:
                    case 5:
                        fields[tag] = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 3:
                        fields[tag] = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 4:
                        // Each tag-4 entry appends, so plugins spread through the input are all
                        // kept; with none the list is empty, never null.
                        plugins.add(PluginInfo.ADAPTER.decode(reader));
                        break;
                    case 6:
                        fields[tag] = ProtoAdapter.INT64.decode(reader);
                        break;
                    default:
                        reader.readUnknownField(tag);
                }
            }
            ByteString unknownFields = reader.endMessageAndGetUnknownFields(token);
            // The casts match the adapter each slot was read with: String for 1, 2 and 5, Integer
            // for 3, Long for 6.
            return new PluginManifest((String) fields[1], (String) fields[2], (Integer) fields[3], plugins,
                    (String) fields[5], (Long) fields[6], unknownFields);
        }

        @Override
        public PluginManifest redact(PluginManifest value) {
            // Nothing is redacted; the manifest comes back as it is.
            return value;
        }
    };

    private final String productId;
    private final String configCode;
    private final Integer version;
    private final List<PluginInfo> plugins;
    private final String packageName;
    private final Long createTime;

    public PluginManifest(String productId, String configCode, Integer version, List<PluginInfo> plugins,
                          String packageName, Long createTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.productId = productId;
        this.configCode = configCode;
        this.version = version;
        this.plugins = plugins;
        this.packageName = packageName;
        this.createTime = createTime;
    }

    /** Mask bits 1..64 take the default of each argument: null, or an empty list for plugins. */
    public PluginManifest(String productId, String configCode, Integer version, List<PluginInfo> plugins,
                          String packageName, Long createTime, ByteString unknownFields, int mask, DefaultConstructorMarker marker) {
        // Each bit replaces one argument in order, e.g. mask 72 (8 + 64) gives an empty plugin
        // list and ByteString.EMPTY as unknown fields while the other five arguments pass through.
        this((mask & 1) != 0 ? null : productId, (mask & 2) != 0 ? null : configCode, (mask & 4) != 0 ? null : version,
                (mask & 8) != 0 ? Collections.<PluginInfo>emptyList() : plugins, (mask & 16) != 0 ? null : packageName,
                (mask & 32) != 0 ? null : createTime, (mask & 64) != 0 ? ByteString.EMPTY : unknownFields);
    }

    public List<PluginInfo> getPlugins() {
        return plugins;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PluginManifest)) {
            return false;
        }
        PluginManifest that = (PluginManifest) other;
        // plugins is called directly here and in toString, so it must not be null; the decoder
        // never passes null.
        return unknownFields().equals(that.unknownFields()) && Objects.equals(productId, that.productId)
                && Objects.equals(configCode, that.configCode) && Objects.equals(version, that.version)
                && plugins.equals(that.plugins) && Objects.equals(packageName, that.packageName)
                && Objects.equals(createTime, that.createTime);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Computed once and cached in Message's hashCode field, 0 meaning not yet computed;
            // unknown fields are left out, which stays consistent with equals.
            result = Objects.hash(productId, configCode, version, plugins, packageName, createTime);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (productId != null) parts.add("product_id=" + productId);
        if (configCode != null) parts.add("config_code=" + configCode);
        if (version != null) parts.add("version=" + version);
        // An empty plugin list is left out like a null scalar; a non-empty one prints through the
        // list's own toString.
        if (!plugins.isEmpty()) parts.add("plugins=" + plugins);
        if (packageName != null) parts.add("package_name=" + packageName);
        if (createTime != null) parts.add("create_time=" + createTime);
        return CollectionsKt.joinToString(parts, ", ", "PluginManifest{", "}", -1, "...", null);
    }

    @Override
    public Message.Builder newBuilder() {
        // A changed manifest has to be made with a constructor.
        throw new UnsupportedOperationException("PluginManifest has no builder");
    }

    /** Reads a TapManifest file. */
    public static final class PluginManifestParser {
        private PluginManifestParser() {
        }

        /**
         * Decodes the whole array as one message; bytes that are no valid encoding make Wire throw
         * IOException, while input with only unknown tags gives nulls and an empty plugin list.
         */
        public static PluginManifest parse(byte[] bytes) throws IOException {
            return ADAPTER.decode(bytes);
        }
    }
}
