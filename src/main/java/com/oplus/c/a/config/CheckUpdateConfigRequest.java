/*
 * Defines an immutable protobuf message, built on the Wire runtime, that carries a list of config
 * items to check, an optional product id, an optional system condition and a string-to-string
 * parameter map, plus any unrecognised field bytes. The nested adapter is its only codec. Encode
 * writes fields 1 to 4 in tag order, then the retained unknown bytes. EncodedSize sums exactly the
 * same parts, and decode rebuilds an instance tag by tag. Instances come only from the
 * constructors, because newBuilder throws.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are final and assigned directly from the constructor arguments, and hashCode caches its
 * result in the inherited hashCode field.
 */
public final class CheckUpdateConfigRequest extends Message {
   /**
    * The Companion class has no members, so this shared instance carries no state.
    */
   public static final CheckUpdateConfigRequest.Companion COMPANION = new CheckUpdateConfigRequest.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Assigned in the static initializer, which runs on class load, so it is set before any
    * constructor passes it to the superclass.
    */
   public static final ProtoAdapter<CheckUpdateConfigRequest> ADAPTER;
   /**
    * Repeated field 1; checked non-null in the constructor and empty when no items were sent.
    */
   private final List<CheckUpdateConfigItem> itemList;
   private final String productId;
   private final SystemCondition systemCondition;
   /**
    * Map field 4; never null, and decode merges every tag-4 record into this one map.
    */
   private final Map<String, String> customParams;

  /**
   * itemList, customParams and unknownFields are checked as non-null; productId and
   * systemCondition may be null to mark an absent field.
   */
  public CheckUpdateConfigRequest(List<CheckUpdateConfigItem> itemList, String productId, SystemCondition systemCondition, Map<String, String> customParams, ByteString unknownFields) {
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
   * Each set bit in defaultsMask swaps one argument for its default: bit 1 gives an empty item
   * list, bit 2 a null productId, bit 4 a null systemCondition and bit 16 ByteString.EMPTY.
   * customParams is always passed through as given. For example, mask 5 sets bits 1 and 4, so the
   * list becomes empty and systemCondition null while productId keeps its argument.
   */
  public CheckUpdateConfigRequest(List itemList, String productId, SystemCondition systemCondition, Map customParams, ByteString unknownFields, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
   
    this((defaultsMask & 1) != 0 ? kotlin.collections.CollectionsKt.emptyList() : itemList, (defaultsMask & 2) != 0 ? (String)null : productId, (defaultsMask & 4) != 0 ? (SystemCondition)null : systemCondition, customParams, (defaultsMask & 16) != 0 ? ByteString.EMPTY : unknownFields);
    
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

  /**
   * Requests are equal only when their unknown field bytes also match. Intrinsics.areEqual treats
   * two nulls as equal, so a productId absent on both sides still matches.
   */
  @Override
   public boolean equals(Object other) {
      boolean result = true;
      if(other == this) {
         return true;
      } else if(!(other instanceof CheckUpdateConfigRequest)) {
         return false;
      } else {
         ByteString unknownFields = this.unknownFields();
         CheckUpdateConfigRequest that = (CheckUpdateConfigRequest)other;
         if(!Intrinsics.areEqual(unknownFields, that.unknownFields()) || !Intrinsics.areEqual(this.itemList, that.itemList) || !Intrinsics.areEqual((Object)this.productId, (Object)that.productId) || !Intrinsics.areEqual(this.systemCondition, that.systemCondition) || !Intrinsics.areEqual(this.customParams, that.customParams)) {
            result = false;
         }

         return result;
      }
   }

  @Override
   public int hashCode() {
      // 0 means the hash code has not been cached yet
      int result = this.hashCode;
      // The hash is cached in hashCode; a message whose real hash is 0 is recomputed on every call, which
      // is harmless but not cached.
      if(result == 0) {
         // The hash is ((items*37 + productId)*37 + systemCondition)*37 + customParams, with null
         // counting as 0 and unknownFields ignored. With an empty list, both optional fields null
         // and an empty map, this gives ((1*37+0)*37+0)*37+0 = 50653, since an empty list hashes
         // to 1 and an empty map to 0.
         int hash = this.itemList.hashCode() * 37;
         String productId = this.productId;
         hash = (hash + (productId != null ? productId.hashCode() : 0)) * 37;
         SystemCondition systemCondition = this.systemCondition;
         result = (hash + (systemCondition != null ? systemCondition.hashCode() : 0)) * 37 + this.customParams.hashCode();
         this.hashCode = result;
      }

      return result;
   }

  /**
   * Skips null optional fields and empty collections, so a request holding only productId "p"
   * prints as CheckUpdateConfigRequest{product_id=p}. A limit of -1 means the output is never
   * truncated with "...".
   */
  @Override
   public String toString() {
      List<String> parts = new ArrayList<>();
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

      return kotlin.collections.CollectionsKt.joinToString(parts, ", ", "CheckUpdateConfigRequest{", "}", -1, "...", null);
   }

   static {
      ADAPTER = (ProtoAdapter)(new CheckUpdateConfigRequest.CheckUpdateConfigRequestAdapter(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigRequest.class));
   }

   /**
    * Codec for the request. The map adapter is built once in the constructor and shared by
    * encodedSize, encode and decode.
    */
   public static final class CheckUpdateConfigRequestAdapter extends ProtoAdapter {
      private final ProtoAdapter<Map<String, String>> customParamsAdapter;

     CheckUpdateConfigRequestAdapter(FieldEncoding fieldEncoding, Class type) {
         super(fieldEncoding, type);
         // In protobuf each map entry travels as its own tagged key/value record, which is why
         // decode merges entries record by record.
         ProtoAdapter mapAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
         Intrinsics.checkNotNullExpressionValue(mapAdapter, "ProtoAdapter.newMapAdapt…ING, ProtoAdapter.STRING)");
         this.customParamsAdapter = mapAdapter;
      }

      /**
       * Must return exactly the byte count that encode writes: the same four tagged fields plus
       * the raw unknown bytes. A field added to encode has to be added here too.
       */
      public int encodedSize(CheckUpdateConfigRequest value) {
         Intrinsics.checkNotNullParameter(value, "value");
         int itemListSize = CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.getItemList());
         int productIdSize = ProtoAdapter.STRING.encodedSizeWithTag(2, value.getProductId());
         int systemConditionSize = SystemCondition.ADAPTER.encodedSizeWithTag(3, value.getSystemCondition());
         int customParamsSize = this.customParamsAdapter.encodedSizeWithTag(4, value.getCustomParams());
         ByteString unknownFields = value.unknownFields();
         Intrinsics.checkNotNullExpressionValue(unknownFields, "value.unknownFields()");
         return itemListSize + productIdSize + systemConditionSize + customParamsSize + IoExtensionsKt.sizeOf(unknownFields);
      }

      /**
       * Bridge from the untyped ProtoAdapter API; a value of any other type fails the cast with
       * ClassCastException.
       */
      @Override
      public int encodedSize(Object value) {
         return encodedSize((CheckUpdateConfigRequest)value);
      }

      /**
       * The list and map are mutated in place by the lambda. The two single-valued fields sit in
       * Ref.ObjectRef holders because a lambda cannot reassign a local. A repeated scalar tag
       * keeps its last value.
       */
      public CheckUpdateConfigRequest decode(ProtoReader reader) throws java.io.IOException {
         Intrinsics.checkNotNullParameter(reader, "reader");
         final List itemList = new ArrayList();
         final Ref.ObjectRef productIdRef = new Ref.ObjectRef<>();
         productIdRef.element = (String)null;
         final Ref.ObjectRef systemConditionRef = new Ref.ObjectRef<>();
         systemConditionRef.element = (SystemCondition)null;
         final Map customParams = new LinkedHashMap();
         // handles each field by its tag
         ByteString unknownFields = ProtoReaderExtensions.forEachTag(reader, (ProtoReaderExtensions.TagHandler) (tag -> {
            int fieldTag = ((Number)tag).intValue();
            switch(fieldTag) {
            case 1:
               Object item = CheckUpdateConfigItem.ADAPTER.decode(reader);
               Intrinsics.checkNotNullExpressionValue(item, "CheckUpdateConfigItem.ADAPTER.decode(reader)");
               return itemList.add(item);
            case 2:
               productIdRef.element = ProtoAdapter.STRING.decode(reader);
               break;
            case 3:
               systemConditionRef.element = SystemCondition.ADAPTER.decode(reader);
               break;
            case 4:
               Object params = this.customParamsAdapter.decode(reader);
               Intrinsics.checkNotNullExpressionValue(params, "custom_paramsAdapter.decode(reader)");
               // putAll merges entries across records. A key seen again overwrites the earlier
               // value, while LinkedHashMap keeps the order in which keys first appeared.
               customParams.putAll((Map)params);
               break;
            default:
               // Tags other than 1 to 4 go here. The ByteString that forEachTag returns is stored
               // as unknownFields, and encode writes it back.
               ProtoReaderExtensions.readUnknownField(reader, fieldTag);
            }

            return kotlin.Unit.INSTANCE;
         }));
         return new CheckUpdateConfigRequest(itemList, (String)productIdRef.element, (SystemCondition)systemConditionRef.element, customParams, unknownFields);
      }

      /**
       * Writes tags in ascending order, then appends unknownFields unchanged, so fields from
       * unrecognised tags survive a decode and re-encode after the known fields.
       */
      public void encode(ProtoWriter writer, CheckUpdateConfigRequest value) throws java.io.IOException {
         Intrinsics.checkNotNullParameter(writer, "writer");
         Intrinsics.checkNotNullParameter(value, "value");
         CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.getItemList());
         ProtoAdapter.STRING.encodeWithTag(writer, 2, value.getProductId());
         SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.getSystemCondition());
         this.customParamsAdapter.encodeWithTag(writer, 4, value.getCustomParams());
         writer.writeBytes(value.unknownFields());
      }

      @Override
      public void encode(ProtoWriter writer, Object value) throws java.io.IOException {
         encode(writer, (CheckUpdateConfigRequest)value);
      }

      /**
       * No field is redacted; the same instance is returned.
       */
      @Override
      public Object redact(Object value) {
          return value;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }
   }

    @Override
    public Message.Builder newBuilder() {
        // Always throws. To get a changed copy, pass getter values with the edits to a
        // constructor.
        throw new UnsupportedOperationException("CheckUpdateConfigRequest has no builder");
    }
}
