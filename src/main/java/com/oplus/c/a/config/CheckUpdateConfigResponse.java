/*
 * Defines an immutable protobuf message, on the Wire runtime, that holds an update-check result:
 * an optional error code, a list of config items, an optional product id and an optional maximum
 * product version, plus any unrecognised field bytes. An anonymous adapter, created in the static
 * initializer, does all wire I/O. Encode writes tags 1 to 4 in order, then the retained unknown
 * bytes. EncodedSize must sum exactly the same parts, and decode rebuilds the message tag by tag.
 * The class has no builder, so every instance comes from a constructor.
 */
package com.oplus.c.a.config;

import com.squareup.wire.Message;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okio.ByteString;

import java.util.ArrayList;
import java.util.List;

public final class CheckUpdateConfigResponse extends Message {
    public static final CheckUpdateConfigResponse.Companion COMPANION = new CheckUpdateConfigResponse.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
    public static final ProtoAdapter<CheckUpdateConfigResponse> ADAPTER;
    /**
     * Field 1; null when the response carried no error code.
     */
    private final Integer errorCode;
    /**
     * Repeated field 2; checked non-null and empty when no items arrived.
     */
    private final List<ConfigItem> itemList;
    private final String productId;
    /**
     * Field 4; null when absent.
     */
    private final Integer productMaxVersion;

    public CheckUpdateConfigResponse() {
        // Mask 31 is binary 11111, so all five defaults apply: null error code, empty item list,
        // null product id, null maximum version and ByteString.EMPTY.
        this(null, null, null, null, null, 31, null);
    }

    /**
     * errorCode, productId and productMaxVersion may be null; itemList and unknownFields are
     * checked as non-null.
     */
    public CheckUpdateConfigResponse(Integer errorCode, List<ConfigItem> itemList, String productId, Integer productMaxVersion, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        Intrinsics.checkNotNullParameter(itemList, "item_list");
        Intrinsics.checkNotNullParameter(unknownFields, "unknownFields");
        this.errorCode = errorCode;
        this.itemList = itemList;
        this.productId = productId;
        this.productMaxVersion = productMaxVersion;
    }

    public CheckUpdateConfigResponse(Integer errorCode, List itemList, String productId, Integer productMaxVersion, ByteString unknownFields, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // The set mask bits pick defaults as 1 errorCode, 2 itemList, 4 productId, 8
        // productMaxVersion and 16 unknownFields. For example, mask 6 empties the list and nulls
        // productId while keeping the other arguments.
        this((defaultsMask & 1) != 0 ? (Integer)null : errorCode, (defaultsMask & 2) != 0 ? kotlin.collections.CollectionsKt.emptyList() : itemList, (defaultsMask & 4) != 0 ? (String)null : productId, (defaultsMask & 8) != 0 ? (Integer)null : productMaxVersion, (defaultsMask & 16) != 0 ? ByteString.EMPTY : unknownFields);
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final List<ConfigItem> getItemList() {
        return this.itemList;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final Integer getProductMaxVersion() {
        return this.productMaxVersion;
    }

    /**
     * Equality also needs identical unknown field bytes, and null fields compare equal to null
     * through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if(other == this) {
            return true;
        } else if(!(other instanceof CheckUpdateConfigResponse)) {
            return false;
        } else {
            ByteString unknownFields = this.unknownFields();
            CheckUpdateConfigResponse that = (CheckUpdateConfigResponse)other;
            if(!Intrinsics.areEqual(unknownFields, that.unknownFields()) || !Intrinsics.areEqual(this.errorCode, that.errorCode) || !Intrinsics.areEqual(this.itemList, that.itemList) || !Intrinsics.areEqual((Object)this.productId, (Object)that.productId) || !Intrinsics.areEqual(this.productMaxVersion, that.productMaxVersion)) {
                result = false;
            }

            return result;
        }
    }

    @Override
    public int hashCode() {
        // 0 means the hash code has not been cached yet
        int result = this.hashCode;
        // The hash is ((errorCode*37 + items)*37 + productId)*37 + productMaxVersion, with nulls
        // as 0 and unknownFields ignored. The no-argument message gives ((0*37+1)*37+0)*37+0 =
        // 1369, because an empty list hashes to 1.
        if(result == 0) {
            Integer errorCode = this.errorCode;
            int hash = ((errorCode != null ? errorCode.hashCode() : 0) * 37 + this.itemList.hashCode()) * 37;
            String productId = this.productId;
            hash = (hash + (productId != null ? productId.hashCode() : 0)) * 37;
            Integer productMaxVersion = this.productMaxVersion;
            result = hash + (productMaxVersion != null ? productMaxVersion.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Null fields and an empty list are left out, so a response holding only errorCode 0 prints as
     * CheckUpdateConfigResponse{error_code=0}.
     */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if(this.errorCode != null) {
            parts.add("error_code=" + this.errorCode);
        }

        if(!this.itemList.isEmpty()) {
            parts.add("item_list=" + this.itemList);
        }

        if(this.productId != null) {
            parts.add("product_id=" + this.productId);
        }

        if(this.productMaxVersion != null) {
            parts.add("product_max_version=" + this.productMaxVersion);
        }

        return kotlin.collections.CollectionsKt.joinToString(parts, ", ", "CheckUpdateConfigResponse{", "}", -1, "...", null);
    }

    /**
     * Has no members; its only use is the COMPANION instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Created on class load, so ADAPTER is set before any constructor passes it to the
        // superclass.
        ADAPTER = (ProtoAdapter)(new ProtoAdapter(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponse.class) {
            // Must match encode byte for byte: the same four tagged parts plus the unknown bytes.
            public int encodedSize(CheckUpdateConfigResponse value) {
                Intrinsics.checkNotNullParameter(value, "value");
                // INT32 is the adapter for fields 1 and 4 and STRING for field 3; a null value is
                // expected to add no bytes, so absent fields are not sent.
                int errorCodeSize = ProtoAdapter.INT32.encodedSizeWithTag(1, value.getErrorCode());
                // The repeated size counts one tagged record per item.
                int itemListSize = ConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.getItemList());
                int productIdSize = ProtoAdapter.STRING.encodedSizeWithTag(3, value.getProductId());
                int productMaxVersionSize = ProtoAdapter.INT32.encodedSizeWithTag(4, value.getProductMaxVersion());
                ByteString unknownFields = value.unknownFields();
                Intrinsics.checkNotNullExpressionValue(unknownFields, "value.unknownFields()");
                return errorCodeSize + itemListSize + productIdSize + productMaxVersionSize + IoExtensionsKt.sizeOf(unknownFields);
            }

            @Override
            public int encodedSize(Object value) {
                return encodedSize((CheckUpdateConfigResponse)value);
            }

            // Single-valued fields sit in Ref.ObjectRef holders so the lambda can assign them. A
            // repeated scalar tag keeps its last value, and each tag-2 record appends one
            // ConfigItem.
            public CheckUpdateConfigResponse decode(ProtoReader reader) throws java.io.IOException {
                Intrinsics.checkNotNullParameter(reader, "reader");
                final Ref.ObjectRef errorCodeRef = new Ref.ObjectRef<>();
                // The null stored here is reused below as the starting value of
                // productMaxVersionRef, so both fields start absent.
                Integer initialValue = (Integer)(errorCodeRef.element = (Integer)null);
                final List itemList = new ArrayList();
                final Ref.ObjectRef productIdRef = new Ref.ObjectRef<>();
                productIdRef.element = (String)null;
                final Ref.ObjectRef productMaxVersionRef = new Ref.ObjectRef<>();
                productMaxVersionRef.element = initialValue;
                // handles each field by its tag
                ByteString unknownFields = ProtoReaderExtensions.forEachTag(reader, (ProtoReaderExtensions.TagHandler) (tag -> {
                    int fieldTag = ((Number)tag).intValue();
                    switch(fieldTag) {
                    case 1:
                        errorCodeRef.element = (Integer)ProtoAdapter.INT32.decode(reader);
                        break;
                    case 2:
                        Object item = ConfigItem.ADAPTER.decode(reader);
                        Intrinsics.checkNotNullExpressionValue(item, "ConfigItem.ADAPTER.decode(reader)");
                        return itemList.add(item);
                    case 3:
                        productIdRef.element = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 4:
                        productMaxVersionRef.element = (Integer)ProtoAdapter.INT32.decode(reader);
                        break;
                    default:
                        // Unrecognised tags go to readUnknownField, and the ByteString that
                        // forEachTag returns becomes the message's unknownFields.
                        ProtoReaderExtensions.readUnknownField(reader, fieldTag);
                    }

                    return kotlin.Unit.INSTANCE;
                }));
                return new CheckUpdateConfigResponse((Integer)errorCodeRef.element, itemList, (String)productIdRef.element, (Integer)productMaxVersionRef.element, unknownFields);
            }

            // Writes tags 1 to 4 in ascending order, then appends the unknown bytes unchanged, so
            // fields from unrecognised tags survive a round trip.
            public void encode(ProtoWriter writer, CheckUpdateConfigResponse value) throws java.io.IOException {
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(value, "value");
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.getErrorCode());
                ConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.getItemList());
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.getProductId());
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.getProductMaxVersion());
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public void encode(ProtoWriter writer, Object value) throws java.io.IOException {
                encode(writer, (CheckUpdateConfigResponse)value);
            }

            // No field is redacted; the same instance is returned.
            @Override
            public Object redact(Object value) {
                return value;
            }
        });
    }

    @Override
    public Message.Builder newBuilder() {
        // Always throws. To get a changed copy, pass getter values to a constructor.
        throw new UnsupportedOperationException("CheckUpdateConfigResponse has no builder");
    }
}
