package com.oplus.c.a.config;

import c.g.b.v;
import d.i;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Protobuf message for a config update check, with the item list, an optional product id, an
 * optional system condition and string-to-string custom params, plus unknown fields kept for
 * re-encoding.
 */
public final class CheckUpdateConfigRequest extends com.oplus.c.e.a.b {
   public static final CheckUpdateConfigRequest.Companion COMPANION = new CheckUpdateConfigRequest.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   public static final com.oplus.c.e.a.d<CheckUpdateConfigRequest> ADAPTER;
   private final List<CheckUpdateConfigItem> itemList;
   private final String productId;
   private final SystemCondition systemCondition;
   private final Map<String, String> customParams;

  public CheckUpdateConfigRequest(List<CheckUpdateConfigItem> itemList, String productId, SystemCondition systemCondition, Map<String, String> customParams, i unknownFields) {
      super(ADAPTER, unknownFields);
      Intrinsics.checkNotNullParameter(itemList, "item_list");
      Intrinsics.checkNotNullParameter(customParams, "custom_params");
      Intrinsics.checkNotNullParameter(unknownFields, "unknownFields");
      this.itemList = itemList;
      this.productId = productId;
      this.systemCondition = systemCondition;
      this.customParams = customParams;
   }

  /**
   * Defaulting constructor: bit 1 swaps in an empty list, bit 2 a null product id, bit 4 a null
   * system condition, bit 16 empty unknown fields; customParams has no bit and is always taken as
   * given.
   */
  public CheckUpdateConfigRequest(List itemList, String productId, SystemCondition systemCondition, Map customParams, i unknownFields, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
   
    this((defaultsMask & 1) != 0 ? c.a.j.a() : itemList, (defaultsMask & 2) != 0 ? (String)null : productId, (defaultsMask & 4) != 0 ? (SystemCondition)null : systemCondition, customParams, (defaultsMask & 16) != 0 ? i.a : unknownFields);
    
  }

  public final List<CheckUpdateConfigItem> getItemList() {
      return this.itemList;
   }

  public final String getProductId() {
      return this.productId;
   }

  public final SystemCondition getSystemCondition() {
      return this.systemCondition;
   }

  public final Map<String, String> getCustomParams() {
      return this.customParams;
   }

  @Override
   public boolean equals(Object other) {
      boolean result = true;
      if(other == this) {
         return true;
      } else if(!(other instanceof CheckUpdateConfigRequest)) {
         return false;
      } else {
         i unknownFields = this.l();
         CheckUpdateConfigRequest that = (CheckUpdateConfigRequest)other;
         // Unknown fields count toward equality, so two requests with the same known fields but
         // different extra bytes are not equal.
         if(!Intrinsics.areEqual(unknownFields, that.l()) || !Intrinsics.areEqual(this.itemList, that.itemList) || !Intrinsics.areEqual((Object)this.productId, (Object)that.productId) || !Intrinsics.areEqual(this.systemCondition, that.systemCondition) || !Intrinsics.areEqual(this.customParams, that.customParams)) {
            result = false;
         }

         return result;
      }
   }

  @Override
   public int hashCode() {
      // 0 means the hash code has not been cached yet
      int result = this.d;
      // The hash is cached in d; a message whose real hash is 0 is recomputed on every call, which
      // is harmless but not cached.
      if(result == 0) {
         int hash = this.itemList.hashCode() * 37;
         String productId = this.productId;
         hash = (hash + (productId != null ? productId.hashCode() : 0)) * 37;
         SystemCondition systemCondition = this.systemCondition;
         // Unknown fields are left out of the hash, which stays consistent with equals because
         // equal messages also have equal known fields.
         result = (hash + (systemCondition != null ? systemCondition.hashCode() : 0)) * 37 + this.customParams.hashCode();
         this.d = result;
      }

      return result;
   }

  @Override
   public String toString() {
      List<String> parts = new ArrayList<>();
      // Empty lists, empty maps and null fields are left out, so an all-default request prints as
      // CheckUpdateConfigRequest{}.
      if(!this.itemList.isEmpty()) {
         parts.add("item_list=" + this.itemList);
      }

      if(this.productId != null) {
         parts.add("product_id=" + this.productId);
      }

      if(this.systemCondition != null) {
         parts.add("system_condition=" + this.systemCondition);
      }

      if(!this.customParams.isEmpty()) {
         parts.add("custom_params=" + this.customParams);
      }

      return c.a.j.a(parts, ", ", "CheckUpdateConfigRequest{", "}", 0, null, null, 56, null);
   }

   static {
      ADAPTER = (com.oplus.c.e.a.d)(new CheckUpdateConfigRequest.CheckUpdateConfigRequestAdapter(com.oplus.c.e.a.a.LENGTH_DELIMITED, CheckUpdateConfigRequest.COMPANION.getClass()));
   }

   public static final class CheckUpdateConfigRequestAdapter extends com.oplus.c.e.a.d {
      private final com.oplus.c.e.a.d<Map<String, String>> customParamsAdapter;

     CheckUpdateConfigRequestAdapter(com.oplus.c.e.a.a fieldEncoding, Class type) {
         super(fieldEncoding, type);
         // Map entries are written as string key and string value pairs under field 4.
         com.oplus.c.e.a.d mapAdapter = com.oplus.c.e.a.d.a(com.oplus.c.e.a.d.p, com.oplus.c.e.a.d.p);
         Intrinsics.checkNotNullExpressionValue(mapAdapter, "ProtoAdapter.newMapAdapt…ING, ProtoAdapter.STRING)");
         this.customParamsAdapter = mapAdapter;
      }

      public int encodedSize(CheckUpdateConfigRequest value) {
         Intrinsics.checkNotNullParameter(value, "value");
         // Repeated field 1 is sized per element, so an empty list adds nothing.
         int itemListSize = CheckUpdateConfigItem.ADAPTER.a().a(1, value.getItemList());
         int productIdSize = com.oplus.c.e.a.d.p.a(2, value.getProductId());
         int systemConditionSize = SystemCondition.ADAPTER.a(3, value.getSystemCondition());
         int customParamsSize = this.customParamsAdapter.a(4, value.getCustomParams());
         i unknownFields = value.l();
         Intrinsics.checkNotNullExpressionValue(unknownFields, "value.unknownFields()");
         // Unknown fields are added into the size so it matches what encode writes, including
         // bytes from fields this version does not know.
         return itemListSize + productIdSize + systemConditionSize + customParamsSize + IoExtensionsKt.sizeOf(unknownFields);
      }

      @Override
      public int a(Object value) {
         return encodedSize((CheckUpdateConfigRequest)value);
      }

      public CheckUpdateConfigRequest decode(com.oplus.c.e.a.e reader) {
         Intrinsics.checkNotNullParameter(reader, "reader");
         final List itemList = new ArrayList();
         final v.d productIdRef = new v.d<>();
         productIdRef.a = (String)null;
         final v.d systemConditionRef = new v.d<>();
         systemConditionRef.a = (SystemCondition)null;
         final Map customParams = new LinkedHashMap();
         // handles each field by its tag
         i unknownFields = ProtoReaderExtensions.forEachTag(reader, (c.g.a.b)(tag -> {
            int fieldTag = ((Number)tag).intValue();
            switch(fieldTag) {
            case 1:
               Object item = CheckUpdateConfigItem.ADAPTER.b(reader);
               Intrinsics.checkNotNullExpressionValue(item, "CheckUpdateConfigItem.ADAPTER.decode(reader)");
               // This returns early with the add result instead of the unit value; the visitor
               // only needs a return, so both paths behave the same.
               return itemList.add(item);
            case 2:
               productIdRef.a = com.oplus.c.e.a.d.p.b(reader);
               break;
            case 3:
               systemConditionRef.a = SystemCondition.ADAPTER.b(reader);
               break;
            case 4:
               Object params = this.customParamsAdapter.b(reader);
               Intrinsics.checkNotNullExpressionValue(params, "custom_paramsAdapter.decode(reader)");
               // Each field 4 record carries one entry, so putAll merges it in and a later
               // duplicate key overwrites an earlier one.
               customParams.putAll((Map)params);
               break;
            default:
               // Unrecognised tags are kept and returned by forEachTag, so they survive a decode
               // and re-encode round trip.
               ProtoReaderExtensions.readUnknownField(reader, fieldTag);
            }

            return c.v.a;
         }));
         return new CheckUpdateConfigRequest(itemList, (String)productIdRef.a, (SystemCondition)systemConditionRef.a, customParams, unknownFields);
      }

      public void encode(com.oplus.c.e.a.f writer, CheckUpdateConfigRequest value) {
         Intrinsics.checkNotNullParameter(writer, "writer");
         Intrinsics.checkNotNullParameter(value, "value");
         CheckUpdateConfigItem.ADAPTER.a().a(writer, 1, value.getItemList());
         com.oplus.c.e.a.d.p.a(writer, 2, value.getProductId());
         SystemCondition.ADAPTER.a(writer, 3, value.getSystemCondition());
         this.customParamsAdapter.a(writer, 4, value.getCustomParams());
         // Unknown fields go last, after all known fields, in the same order that encodedSize
         // counts them.
         writer.a(value.l());
      }

      @Override
      public void a(com.oplus.c.e.a.f writer, Object value) {
         encode(writer, (CheckUpdateConfigRequest)value);
      }

      @Override
      public Object b(com.oplus.c.e.a.e reader) {
         return decode(reader);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }
   }
}
