package com.oplus.c.a.config;

import c.g.b.v;
import d.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Protobuf message answering a config update check. All scalar fields are nullable, so an absent
 * field is told apart from a zero value.
 */
public final class CheckUpdateConfigResponse extends com.oplus.c.e.a.b {
    public static final CheckUpdateConfigResponse.Companion COMPANION = new CheckUpdateConfigResponse.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
    public static final com.oplus.c.e.a.d<CheckUpdateConfigResponse> ADAPTER;
    private final Integer errorCode;
    private final List<UpdateConfigItem> itemList;
    private final String productId;
    private final Integer productMaxVersion;

    public CheckUpdateConfigResponse() {
        // Mask 31 sets bits 1, 2, 4, 8 and 16, so every field takes its default: nulls, an empty
        // list and empty unknown fields.
        this(null, null, null, null, null, 31, null);
    }

    public CheckUpdateConfigResponse(Integer errorCode, List<UpdateConfigItem> itemList, String productId, Integer productMaxVersion, i unknownFields) {
        super(ADAPTER, unknownFields);
        Intrinsics.checkNotNullParameter(itemList, "item_list");
        Intrinsics.checkNotNullParameter(unknownFields, "unknownFields");
        this.errorCode = errorCode;
        this.itemList = itemList;
        this.productId = productId;
        this.productMaxVersion = productMaxVersion;
    }

    public CheckUpdateConfigResponse(Integer errorCode, List itemList, String productId, Integer productMaxVersion, i unknownFields, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 nulls the error code, bit 2 gives an empty list, bit 4 nulls the product id, bit 8
        // nulls the max version and bit 16 empties the unknown fields.
        this((defaultsMask & 1) != 0 ? (Integer)null : errorCode, (defaultsMask & 2) != 0 ? c.a.j.a() : itemList, (defaultsMask & 4) != 0 ? (String)null : productId, (defaultsMask & 8) != 0 ? (Integer)null : productMaxVersion, (defaultsMask & 16) != 0 ? i.a : unknownFields);
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final List<UpdateConfigItem> getItemList() {
        return this.itemList;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final Integer getProductMaxVersion() {
        return this.productMaxVersion;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if(other == this) {
            return true;
        } else if(!(other instanceof CheckUpdateConfigResponse)) {
            return false;
        } else {
            i unknownFields = this.l();
            CheckUpdateConfigResponse that = (CheckUpdateConfigResponse)other;
            // Unknown fields are compared too, so responses that differ only in unrecognised bytes
            // are not equal.
            if(!Intrinsics.areEqual(unknownFields, that.l()) || !Intrinsics.areEqual(this.errorCode, that.errorCode) || !Intrinsics.areEqual(this.itemList, that.itemList) || !Intrinsics.areEqual((Object)this.productId, (Object)that.productId) || !Intrinsics.areEqual(this.productMaxVersion, that.productMaxVersion)) {
                result = false;
            }

            return result;
        }
    }

    @Override
    public int hashCode() {
        // 0 means the hash code has not been cached yet
        int result = this.d;
        // Cached in d with 0 meaning not yet computed; a genuine hash of 0 is simply recomputed
        // each time.
        if(result == 0) {
            Integer errorCode = this.errorCode;
            // Fields are folded in declaration order with multiplier 37, and a null counts as 0;
            // unknown fields are left out.
            int hash = ((errorCode != null ? errorCode.hashCode() : 0) * 37 + this.itemList.hashCode()) * 37;
            String productId = this.productId;
            hash = (hash + (productId != null ? productId.hashCode() : 0)) * 37;
            Integer productMaxVersion = this.productMaxVersion;
            result = hash + (productMaxVersion != null ? productMaxVersion.hashCode() : 0);
            this.d = result;
        }

        return result;
    }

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

        return c.a.j.a(parts, ", ", "CheckUpdateConfigResponse{", "}", 0, null, null, 56, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        ADAPTER = (com.oplus.c.e.a.d)(new com.oplus.c.e.a.d(com.oplus.c.e.a.a.LENGTH_DELIMITED, CheckUpdateConfigResponse.COMPANION.getClass()) {
            public int encodedSize(CheckUpdateConfigResponse value) {
                Intrinsics.checkNotNullParameter(value, "value");
                // d is used as the adapter for fields 1 and 4 and p for field 3; a null value is
                // expected to add no bytes, so absent fields are not sent.
                int errorCodeSize = d.a(1, value.getErrorCode());
                int itemListSize = UpdateConfigItem.ADAPTER.a().a(2, value.getItemList());
                int productIdSize = p.a(3, value.getProductId());
                int productMaxVersionSize = d.a(4, value.getProductMaxVersion());
                i unknownFields = value.l();
                Intrinsics.checkNotNullExpressionValue(unknownFields, "value.unknownFields()");
                return errorCodeSize + itemListSize + productIdSize + productMaxVersionSize + IoExtensionsKt.sizeOf(unknownFields);
            }

            @Override
            public int a(Object value) {
                return encodedSize((CheckUpdateConfigResponse)value);
            }

            public CheckUpdateConfigResponse decode(com.oplus.c.e.a.e reader) {
                Intrinsics.checkNotNullParameter(reader, "reader");
                final v.d errorCodeRef = new v.d<>();
                // Both integer refs start at null; productMaxVersionRef reuses this same null
                // value.
                Integer initialValue = (Integer)(errorCodeRef.a = (Integer)null);
                final List itemList = new ArrayList();
                final v.d productIdRef = new v.d<>();
                productIdRef.a = (String)null;
                final v.d productMaxVersionRef = new v.d<>();
                productMaxVersionRef.a = initialValue;
                // handles each field by its tag
                i unknownFields = ProtoReaderExtensions.forEachTag(reader, (c.g.a.b)(tag -> {
                    int fieldTag = ((Number)tag).intValue();
                    switch(fieldTag) {
                    case 1:
                        errorCodeRef.a = (Integer)d.b(reader);
                        break;
                    case 2:
                        Object item = UpdateConfigItem.ADAPTER.b(reader);
                        Intrinsics.checkNotNullExpressionValue(item, "UpdateConfigItem.ADAPTER.decode(reader)");
                        // This returns the add result early instead of the unit value; the caller
                        // ignores the return value either way.
                        return itemList.add(item);
                    case 3:
                        productIdRef.a = p.b(reader);
                        break;
                    case 4:
                        productMaxVersionRef.a = (Integer)d.b(reader);
                        break;
                    default:
                        ProtoReaderExtensions.readUnknownField(reader, fieldTag);
                    }

                    return c.v.a;
                }));
                return new CheckUpdateConfigResponse((Integer)errorCodeRef.a, itemList, (String)productIdRef.a, (Integer)productMaxVersionRef.a, unknownFields);
            }

            public void encode(com.oplus.c.e.a.f writer, CheckUpdateConfigResponse value) {
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(value, "value");
                d.a(writer, 1, value.getErrorCode());
                UpdateConfigItem.ADAPTER.a().a(writer, 2, value.getItemList());
                p.a(writer, 3, value.getProductId());
                d.a(writer, 4, value.getProductMaxVersion());
                // Unknown fields are written after the known fields, in the same order that
                // encodedSize adds them up.
                writer.a(value.l());
            }

            @Override
            public void a(com.oplus.c.e.a.f writer, Object value) {
                encode(writer, (CheckUpdateConfigResponse)value);
            }

            @Override
            public Object b(com.oplus.c.e.a.e reader) {
                return decode(reader);
            }
        });
    }
}
