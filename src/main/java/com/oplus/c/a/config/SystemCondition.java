/*
 * Holds eleven optional device and app attributes as an immutable Wire protobuf message, and
 * converts the message to and from bytes. Decoding fills one holder per field through
 * SystemConditionFieldReader and then builds the message from whatever was set, so absent fields
 * stay null. Encoding writes tags 1 to 11 in order and then appends the unknown field bytes kept
 * from decoding. Equality and toString work field by field, and the hash is computed once and then
 * cached. newBuilder throws, so new instances come from the constructors.
 */
package com.oplus.c.a.config;

import com.squareup.wire.Message;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoAdapter;
import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okio.ByteString;

public final class SystemCondition extends Message {
    /**
     * Has no members beyond its constructors, so this instance carries no state.
     */
    public static final Companion COMPANION = new Companion(null);
    // Reads and writes the message fields by tag; the untyped methods at the end delegate to the typed ones.
    public static final ProtoAdapter<SystemCondition> ADAPTER = new ProtoAdapter(FieldEncoding.LENGTH_DELIMITED, SystemCondition.class) {
        // Each field starts as null in its own mutable holder so the callback can assign to it. A
        // field whose tag never appears stays null, and if a tag repeats, the later value
        // overwrites the earlier one.
        public SystemCondition decode(ProtoReader reader) throws java.io.IOException {
            Ref.ObjectRef packageName = new Ref.ObjectRef();
            packageName.element = (String) null;
            Ref.ObjectRef versionCode = new Ref.ObjectRef();
            versionCode.element = (Integer) null;
            Ref.ObjectRef buildNumber = new Ref.ObjectRef();
            buildNumber.element = (String) null;
            Ref.ObjectRef channelId = new Ref.ObjectRef();
            channelId.element = (String) null;
            Ref.ObjectRef platformBrand = new Ref.ObjectRef();
            platformBrand.element = (String) null;
            Ref.ObjectRef platformOsVersion = new Ref.ObjectRef();
            platformOsVersion.element = (String) null;
            Ref.ObjectRef platformAndroidVersion = new Ref.ObjectRef();
            platformAndroidVersion.element = (Integer) null;
            Ref.ObjectRef model = new Ref.ObjectRef();
            model.element = (String) null;
            Ref.ObjectRef regionCode = new Ref.ObjectRef();
            regionCode.element = (String) null;
            Ref.ObjectRef adgModel = new Ref.ObjectRef();
            adgModel.element = (Integer) null;
            Ref.ObjectRef preview = new Ref.ObjectRef();
            preview.element = (Integer) null;
            // The callback runs once per tag read from the reader. The returned bytes become the
            // message's unknown fields, which encode writes back out.
            ByteString unknownFields = ProtoReaderExtensions.forEachTag(reader, (Function1) new SystemConditionFieldReader(packageName, reader, versionCode, buildNumber, channelId, platformBrand, platformOsVersion, platformAndroidVersion, model, regionCode, adgModel, preview));
            return new SystemCondition((String) packageName.element, (Integer) versionCode.element, (String) buildNumber.element, (String) channelId.element, (String) platformBrand.element, (String) platformOsVersion.element, (Integer) platformAndroidVersion.element, (String) model.element, (String) regionCode.element, (Integer) adgModel.element, (Integer) preview.element, unknownFields);
        }

        // Tags and types must match the ones SystemConditionFieldReader switches on, or values
        // would decode into the wrong field. Wire's encodeWithTag writes nothing for a null value,
        // so unset fields take no bytes.
        public void encode(ProtoWriter writer, SystemCondition value) throws java.io.IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.getPackageName());
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.getVersionCode());
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.getBuildNumber());
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.getChannelId());
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.getPlatformBrand());
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.getPlatformOsVersion());
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.getPlatformAndroidVersion());
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.getModel());
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.getRegionCode());
            ProtoAdapter.INT32.encodeWithTag(writer, 10, value.getAdgModel());
            ProtoAdapter.INT32.encodeWithTag(writer, 11, value.getPreview());
            // Unknown fields go last, after the known tags, so bytes kept from an earlier decode
            // are written out again.
            writer.writeBytes(value.unknownFields());
        }

        // Must add up to exactly the bytes encode writes, because Wire uses this size as the
        // length prefix when the message is nested. Null fields add 0 here, just as they write
        // nothing in encode.
        public int encodedSize(SystemCondition value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.getPackageName()) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.getVersionCode()) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.getBuildNumber()) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.getChannelId()) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.getPlatformBrand()) + ProtoAdapter.STRING.encodedSizeWithTag(6, value.getPlatformOsVersion()) + ProtoAdapter.INT32.encodedSizeWithTag(7, value.getPlatformAndroidVersion()) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.getModel()) + ProtoAdapter.STRING.encodedSizeWithTag(9, value.getRegionCode()) + ProtoAdapter.INT32.encodedSizeWithTag(10, value.getAdgModel()) + ProtoAdapter.INT32.encodedSizeWithTag(11, value.getPreview()) + IoExtensionsKt.sizeOf(value.unknownFields());
        }

        // The untyped overrides only cast and forward; passing anything other than a
        // SystemCondition fails with a ClassCastException.
        @Override
        public int encodedSize(Object value) {
            return encodedSize((SystemCondition) value);
        }

        @Override
        public void encode(ProtoWriter writer, Object value) throws java.io.IOException {
            encode(writer, (SystemCondition) value);
        }

        // Returns the same instance, so no field is hidden when a redacted value is requested.
        @Override
        public Object redact(Object value) {
            return value;
        }
    };
    private final Integer adgModel;
    private final String buildNumber;
    private final String channelId;
    private final String model;
    private final String packageName;
    private final Integer platformAndroidVersion;
    private final String platformBrand;
    private final String platformOsVersion;
    private final Integer preview;
    private final String regionCode;
    private final Integer versionCode;

    /**
     * Passing 4095, which is 2^12 - 1 and so sets all twelve mask bits, makes the mask constructor
     * replace every argument: the eleven fields become null and unknownFields becomes
     * ByteString.EMPTY.
     */
    public SystemCondition() {
        this((String) null, (Integer) null, (String) null, (String) null, (String) null, (String) null, (Integer) null, (String) null, (String) null, (Integer) null, (Integer) null, (ByteString) null, 4095, (DefaultConstructorMarker) null);
    }

    /**
     * Stores the arguments as given, with no checks; any field may be null, which means absent.
     * The adapter and unknown fields go to the Message superclass, and unknownFields() reads them
     * back from there.
     */
    public SystemCondition(String packageName, Integer versionCode, String buildNumber, String channelId, String platformBrand, String platformOsVersion, Integer platformAndroidVersion, String model, String regionCode, Integer adgModel, Integer preview, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.buildNumber = buildNumber;
        this.channelId = channelId;
        this.platformBrand = platformBrand;
        this.platformOsVersion = platformOsVersion;
        this.platformAndroidVersion = platformAndroidVersion;
        this.model = model;
        this.regionCode = regionCode;
        this.adgModel = adgModel;
        this.preview = preview;
    }

    /**
     * Bit k of i (1, 2, 4, up to 2048) marks parameter k as omitted and replaces it with null, or
     * with ByteString.EMPTY for unknownFields. For example, i = 2049 (1 + 2048) drops packageName
     * and unknownFields and keeps the other ten arguments as passed. The marker argument is never
     * read.
     */
    public SystemCondition(String packageName, Integer versionCode, String buildNumber, String channelId, String platformBrand, String platformOsVersion, Integer platformAndroidVersion, String model, String regionCode, Integer adgModel, Integer preview, ByteString unknownFields, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? (String) null : packageName, (i & 2) != 0 ? (Integer) null : versionCode, (i & 4) != 0 ? (String) null : buildNumber, (i & 8) != 0 ? (String) null : channelId, (i & 16) != 0 ? (String) null : platformBrand, (i & 32) != 0 ? (String) null : platformOsVersion, (i & 64) != 0 ? (Integer) null : platformAndroidVersion, (i & 128) != 0 ? (String) null : model, (i & 256) != 0 ? (String) null : regionCode, (i & 512) != 0 ? (Integer) null : adgModel, (i & 1024) != 0 ? (Integer) null : preview, (i & 2048) != 0 ? ByteString.EMPTY : unknownFields);
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Integer getVersionCode() {
        return this.versionCode;
    }

    public final String getBuildNumber() {
        return this.buildNumber;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final String getPlatformBrand() {
        return this.platformBrand;
    }

    public final String getPlatformOsVersion() {
        return this.platformOsVersion;
    }

    public final Integer getPlatformAndroidVersion() {
        return this.platformAndroidVersion;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getRegionCode() {
        return this.regionCode;
    }

    public final Integer getAdgModel() {
        return this.adgModel;
    }

    public final Integer getPreview() {
        return this.preview;
    }

    /**
     * Compares unknown fields first and then every field with null-safe equality, so two messages
     * that differ only in their unknown bytes are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SystemCondition)) {
            return false;
        }
        SystemCondition that = (SystemCondition) other;
        return Intrinsics.areEqual(unknownFields(), that.unknownFields())
                && Intrinsics.areEqual(this.packageName, that.packageName)
                && Intrinsics.areEqual(this.versionCode, that.versionCode)
                && Intrinsics.areEqual(this.buildNumber, that.buildNumber)
                && Intrinsics.areEqual(this.channelId, that.channelId)
                && Intrinsics.areEqual(this.platformBrand, that.platformBrand)
                && Intrinsics.areEqual(this.platformOsVersion, that.platformOsVersion)
                && Intrinsics.areEqual(this.platformAndroidVersion, that.platformAndroidVersion)
                && Intrinsics.areEqual(this.model, that.model)
                && Intrinsics.areEqual(this.regionCode, that.regionCode)
                && Intrinsics.areEqual(this.adgModel, that.adgModel)
                && Intrinsics.areEqual(this.preview, that.preview);
    }

    @Override
    public int hashCode() {
        // hashCode caches the computed hash; 0 means it has not been computed yet
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Folds the fields in declaration order with multiplier 37, counting null as 0, and lets
        // int overflow wrap. unknownFields is left out, and equal messages still get equal hashes.
        // Example: with only versionCode = 5 set, the result is 5 * 37^9 wrapped to an int. A hash
        // that comes out as 0 is recomputed on every call.
        int hashCode = ((((((((((((((((((((this.packageName != null ? this.packageName.hashCode() : 0) * 37) + (this.versionCode != null ? this.versionCode.hashCode() : 0)) * 37) + (this.buildNumber != null ? this.buildNumber.hashCode() : 0)) * 37) + (this.channelId != null ? this.channelId.hashCode() : 0)) * 37) + (this.platformBrand != null ? this.platformBrand.hashCode() : 0)) * 37) + (this.platformOsVersion != null ? this.platformOsVersion.hashCode() : 0)) * 37) + (this.platformAndroidVersion != null ? this.platformAndroidVersion.hashCode() : 0)) * 37) + (this.model != null ? this.model.hashCode() : 0)) * 37) + (this.regionCode != null ? this.regionCode.hashCode() : 0)) * 37) + (this.adgModel != null ? this.adgModel.hashCode() : 0)) * 37) + (this.preview != null ? this.preview.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public String toString() {
        // Collects only non-null fields, under their protobuf field names, so a message with no
        // fields set prints as SystemCondition{}.
        ArrayList arrayList = new ArrayList();
        if (this.packageName != null) {
            arrayList.add("package_name=" + this.packageName);
        }
        if (this.versionCode != null) {
            arrayList.add("version_code=" + this.versionCode);
        }
        if (this.buildNumber != null) {
            arrayList.add("build_number=" + this.buildNumber);
        }
        if (this.channelId != null) {
            arrayList.add("channel_id=" + this.channelId);
        }
        if (this.platformBrand != null) {
            arrayList.add("platform_brand=" + this.platformBrand);
        }
        if (this.platformOsVersion != null) {
            arrayList.add("platform_os_version=" + this.platformOsVersion);
        }
        if (this.platformAndroidVersion != null) {
            arrayList.add("platform_android_version=" + this.platformAndroidVersion);
        }
        if (this.model != null) {
            arrayList.add("model=" + this.model);
        }
        if (this.regionCode != null) {
            arrayList.add("region_code=" + this.regionCode);
        }
        if (this.adgModel != null) {
            arrayList.add("adg_model=" + this.adgModel);
        }
        if (this.preview != null) {
            arrayList.add("preview=" + this.preview);
        }
        // A limit of -1 turns off truncation, so the "..." marker is never added. Example:
        // packageName "a" and preview 1 print as SystemCondition{package_name=a, preview=1}.
        return CollectionsKt.joinToString(arrayList, ", ", "SystemCondition{", "}", -1, "...", null);
    }

    /**
     * Its only constructors are the private one and the marker overload, which forwards to it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Always throws. To get a modified copy, call the twelve-argument constructor with the changed
     * values.
     */
    @Override
    public Message.Builder newBuilder() {
        throw new UnsupportedOperationException("SystemCondition has no builder");
    }
}
