/*
 * Wire protobuf message for one config entry, with its own adapter: encode writes fields 1 to 5 in
 * tag order and then the kept unknown bytes, decode reads them back into a new immutable instance,
 * and encodedSize must sum exactly what encode writes. The class has no builder, so instances come
 * from decode or the constructor.
 */
package com.oplus.c.a.config;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import okio.ByteString;

/**
 * One config of a check-update answer: its code, type (1 database, 2 file, 3 plugins), the
 * version the server has (0 or less: deleted or not published), the URL of its file and the
 * network it may be downloaded on (1: Wi-Fi only).
 */
public final class ConfigItem extends Message {
    public static final ProtoAdapter<ConfigItem> ADAPTER = new ProtoAdapter<ConfigItem>(FieldEncoding.LENGTH_DELIMITED, ConfigItem.class) {
        @Override
        public int encodedSize(ConfigItem value) {
            // Wire leaves out a null field, so it adds nothing here; tags and types must stay in
            // step with encode and decode or the length prefix of an enclosing message goes wrong.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.configCode)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.configType)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.version)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.url)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.networkType)
                    + IoExtensionsKt.sizeOf(value.unknownFields());
        }

        @Override
        public void encode(ProtoWriter writer, ConfigItem value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.configCode);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.configType);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.networkType);
            // Unknown fields kept by decode are written back last, so fields this class does not
            // know survive a round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConfigItem decode(ProtoReader reader) throws IOException {
            // Indexed by tag, so slots 1 to 5 hold the fields and slot 0 stays unused; a field
            // missing from the input stays null, and a tag seen twice keeps its last value.
            Object[] fields = new Object[6];
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                switch (tag) {
                    case 1:
                    case 4:
                        fields[tag] = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        fields[tag] = ProtoAdapter.INT32.decode(reader);
                        break;
                    default:
                        // Other tags are kept, not dropped, and come back from
                        // endMessageAndGetUnknownFields below.
                        reader.readUnknownField(tag);
                }
            }
            ByteString unknownFields = reader.endMessageAndGetUnknownFields(token);
            // The casts hold because each slot is filled only by its tag's adapter: STRING for 1
            // and 4, INT32 for 2, 3 and 5.
            return new ConfigItem((String) fields[1], (Integer) fields[2], (Integer) fields[3],
                    (String) fields[4], (Integer) fields[5], unknownFields);
        }

        @Override
        public ConfigItem redact(ConfigItem value) {
            // No field counts as sensitive, so redacting returns the item unchanged.
            return value;
        }
    };

    private final String configCode;
    private final Integer configType;
    private final Integer version;
    private final String url;
    private final Integer networkType;

    public ConfigItem(String configCode, Integer configType, Integer version, String url, Integer networkType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.configCode = configCode;
        this.configType = configType;
        this.version = version;
        this.url = url;
        this.networkType = networkType;
    }

    public String getConfigCode() {
        return configCode;
    }

    public Integer getConfigType() {
        return configType;
    }

    public Integer getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConfigItem)) {
            return false;
        }
        ConfigItem that = (ConfigItem) other;
        // Unknown fields take part in equality; hashCode leaves them out, which still gives equal
        // items equal hashes.
        return unknownFields().equals(that.unknownFields()) && Objects.equals(configCode, that.configCode)
                && Objects.equals(configType, that.configType) && Objects.equals(version, that.version)
                && Objects.equals(url, that.url) && Objects.equals(networkType, that.networkType);
    }

    @Override
    public int hashCode() {
        // Cached in the hashCode field inherited from Message; 0 means not yet computed, so a hash
        // that really is 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = Objects.hash(configCode, configType, version, url, networkType);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (configCode != null) parts.add("config_code=" + configCode);
        if (configType != null) parts.add("config_type=" + configType);
        if (version != null) parts.add("version=" + version);
        if (url != null) parts.add("url=" + url);
        if (networkType != null) parts.add("network_type=" + networkType);
        // Null fields are left out and a limit of -1 means no truncation, e.g. code "a" with
        // version 3 gives ConfigItem{config_code=a, version=3}.
        return CollectionsKt.joinToString(parts, ", ", "ConfigItem{", "}", -1, "...", null);
    }

    @Override
    public Message.Builder newBuilder() {
        // A changed copy has to be made through the constructor.
        throw new UnsupportedOperationException("ConfigItem has no builder");
    }
}
