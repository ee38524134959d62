/*
 * Holds one row of a config table: a long rowId plus twenty string columns, data1 through data20,
 * with value-based equality, hashing and a readable text form. Instances come from the full
 * constructor, or from the mask constructor, which swaps chosen arguments for defaults and then
 * delegates. The no-argument constructor uses the mask constructor to default every field. Fields
 * are assigned only in the full constructor and read back through getters. equals, hashCode and
 * toString all read the same twenty-one values, so a new column has to be added to all three
 * together.
 */
package com.oplus.c.a.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.cloudconfig.db.annotation.Column;

@com.oplus.cloudconfig.db.annotation.Table(
   version = 0,
   name = "hey_config"
)
public final class CloudEntity {
   private long rowId;
   @Column
   private String data1;
   @Column
   private String data2;
   @Column
   private String data3;
   @Column
   private String data4;
   @Column
   private String data5;
   @Column
   private String data6;
   @Column
   private String data7;
   @Column
   private String data8;
   @Column
   private String data9;
   @Column
   private String data10;
   @Column
   private String data11;
   @Column
   private String data12;
   @Column
   private String data13;
   @Column
   private String data14;
   @Column
   private String data15;
   @Column
   private String data16;
   @Column
   private String data17;
   @Column
   private String data18;
   @Column
   private String data19;
   @Column
   private String data20;

   /**
    * Single shared instance created at class load, passing a null marker; the nested class holds
    * no state.
    */
   public static final CloudEntity.Companion Companion = new CloudEntity.Companion((DefaultConstructorMarker)null);

   /**
    * Full constructor and the only place fields are assigned. Every string argument is handed to
    * l.c with its own name, all twenty before any assignment, so whatever l.c does with a bad
    * value happens before the object holds any field.
    */
   public CloudEntity(long rowId, String data1, String data2, String data3, String data4, String data5, String data6, String data7, String data8, String data9, String data10, String data11, String data12, String data13, String data14, String data15, String data16, String data17, String data18, String data19, String data20) {
      Intrinsics.checkNotNullParameter(data1, "data1");
      Intrinsics.checkNotNullParameter(data2, "data2");
      Intrinsics.checkNotNullParameter(data3, "data3");
      Intrinsics.checkNotNullParameter(data4, "data4");
      Intrinsics.checkNotNullParameter(data5, "data5");
      Intrinsics.checkNotNullParameter(data6, "data6");
      Intrinsics.checkNotNullParameter(data7, "data7");
      Intrinsics.checkNotNullParameter(data8, "data8");
      Intrinsics.checkNotNullParameter(data9, "data9");
      Intrinsics.checkNotNullParameter(data10, "data10");
      Intrinsics.checkNotNullParameter(data11, "data11");
      Intrinsics.checkNotNullParameter(data12, "data12");
      Intrinsics.checkNotNullParameter(data13, "data13");
      Intrinsics.checkNotNullParameter(data14, "data14");
      Intrinsics.checkNotNullParameter(data15, "data15");
      Intrinsics.checkNotNullParameter(data16, "data16");
      Intrinsics.checkNotNullParameter(data17, "data17");
      Intrinsics.checkNotNullParameter(data18, "data18");
      Intrinsics.checkNotNullParameter(data19, "data19");
      Intrinsics.checkNotNullParameter(data20, "data20");
      this.rowId = rowId;
      this.data1 = data1;
      this.data2 = data2;
      this.data3 = data3;
      this.data4 = data4;
      this.data5 = data5;
      this.data6 = data6;
      this.data7 = data7;
      this.data8 = data8;
      this.data9 = data9;
      this.data10 = data10;
      this.data11 = data11;
      this.data12 = data12;
      this.data13 = data13;
      this.data14 = data14;
      this.data15 = data15;
      this.data16 = data16;
      this.data17 = data17;
      this.data18 = data18;
      this.data19 = data19;
      this.data20 = data20;
   }

   // Each set bit of mask replaces the matching argument with its default value.
   public CloudEntity(long rowId, String data1, String data2, String data3, String data4, String data5, String data6, String data7, String data8, String data9, String data10, String data11, String data12, String data13, String data14, String data15, String data16, String data17, String data18, String data19, String data20, int mask, DefaultConstructorMarker marker) {
      // Bit 1 (value 1) selects rowId, giving 0L; the bit worth 2^n selects dataN, giving the
      // empty string. For example, mask 6 sets data1 and data2 to "" and keeps rowId and data3 to
      // data20 as passed. Unselected arguments pass through unchanged, so a null there still
      // reaches the full constructor's l.c calls.
      this((mask & 1) != 0 ? 0L : rowId,
            (mask & 2) != 0 ? "" : data1,
            (mask & 4) != 0 ? "" : data2,
            (mask & 8) != 0 ? "" : data3,
            (mask & 16) != 0 ? "" : data4,
            (mask & 32) != 0 ? "" : data5,
            (mask & 64) != 0 ? "" : data6,
            (mask & 128) != 0 ? "" : data7,
            (mask & 256) != 0 ? "" : data8,
            (mask & 512) != 0 ? "" : data9,
            (mask & 1024) != 0 ? "" : data10,
            (mask & 2048) != 0 ? "" : data11,
            (mask & 4096) != 0 ? "" : data12,
            (mask & 8192) != 0 ? "" : data13,
            (mask & 16384) != 0 ? "" : data14,
            (mask & 32768) != 0 ? "" : data15,
            (mask & 65536) != 0 ? "" : data16,
            (mask & 131072) != 0 ? "" : data17,
            (mask & 262144) != 0 ? "" : data18,
            (mask & 524288) != 0 ? "" : data19,
            (mask & 1048576) != 0 ? "" : data20);
   }

   /**
    * Plain accessors with no copying or defaulting; each returns exactly what the full constructor
    * stored.
    */
   public final String getData1() {
      return this.data1;
   }

   public final String getData2() {
      return this.data2;
   }

   public final String getData3() {
      return this.data3;
   }

   public final String getData4() {
      return this.data4;
   }

   public final String getData5() {
      return this.data5;
   }

   public final String getData6() {
      return this.data6;
   }

   public final String getData7() {
      return this.data7;
   }

   public final String getData8() {
      return this.data8;
   }

   public final String getData9() {
      return this.data9;
   }

   public final String getData10() {
      return this.data10;
   }

   public final String getData11() {
      return this.data11;
   }

   public final String getData12() {
      return this.data12;
   }

   public final String getData13() {
      return this.data13;
   }

   public final String getData14() {
      return this.data14;
   }

   public final String getData15() {
      return this.data15;
   }

   public final String getData16() {
      return this.data16;
   }

   public final String getData17() {
      return this.data17;
   }

   public final String getData18() {
      return this.data18;
   }

   public final String getData19() {
      return this.data19;
   }

   public final String getData20() {
      return this.data20;
   }

   /**
    * 2097151 is 2^21 - 1, so all twenty-one bits are set: rowId becomes 0L, every dataN becomes
    * "", and the null arguments are never used.
    */
   public CloudEntity() {
      this(0L, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 2097151, null);
   }

   /**
    * Lists _id and then data1 to data20 in declaration order under the prefix CoreEntity(_id=; a
    * null field prints as null.
    */
   public String toString() {
      return "CoreEntity(_id=" + this.rowId + ", data1=" + this.data1 + ", data2=" + this.data2 + ", data3=" + this.data3 + ", data4=" + this.data4 + ", data5=" + this.data5 + ", data6=" + this.data6 + ", data7=" + this.data7 + ", data8=" + this.data8 + ", data9=" + this.data9 + ", data10=" + this.data10 + ", data11=" + this.data11 + ", data12=" + this.data12 + ", data13=" + this.data13 + ", data14=" + this.data14 + ", data15=" + this.data15 + ", data16=" + this.data16 + ", data17=" + this.data17 + ", data18=" + this.data18 + ", data19=" + this.data19 + ", data20=" + this.data20 + ")";
   }

   public int hashCode() {
      // Uses the 31-multiplier chain: start from the rowId hash, then for each field multiply the
      // running total by 31 and add that field's hash, wrapping on int overflow. A null field adds
      // 0. For example, a default instance has rowId 0 and twenty empty strings, each hashing to
      // 0, so the result is 0.
      int idHash = Long.hashCode(this.rowId);
      int result = idHash * 31;
      String value = this.data1;
      // Declared early and preset to 0, so a null data20 leaves it at 0 without the else branch
      // the other fields use.
      int data20Hash = 0;
      int data1Hash;
      if(value != null) {
         data1Hash = value.hashCode();
      } else {
         data1Hash = 0;
      }

      value = this.data2;
      int data2Hash;
      if(value != null) {
         data2Hash = value.hashCode();
      } else {
         data2Hash = 0;
      }

      value = this.data3;
      int data3Hash;
      if(value != null) {
         data3Hash = value.hashCode();
      } else {
         data3Hash = 0;
      }

      value = this.data4;
      int data4Hash;
      if(value != null) {
         data4Hash = value.hashCode();
      } else {
         data4Hash = 0;
      }

      value = this.data5;
      int data5Hash;
      if(value != null) {
         data5Hash = value.hashCode();
      } else {
         data5Hash = 0;
      }

      value = this.data6;
      int data6Hash;
      if(value != null) {
         data6Hash = value.hashCode();
      } else {
         data6Hash = 0;
      }

      value = this.data7;
      int data7Hash;
      if(value != null) {
         data7Hash = value.hashCode();
      } else {
         data7Hash = 0;
      }

      value = this.data8;
      int data8Hash;
      if(value != null) {
         data8Hash = value.hashCode();
      } else {
         data8Hash = 0;
      }

      value = this.data9;
      int data9Hash;
      if(value != null) {
         data9Hash = value.hashCode();
      } else {
         data9Hash = 0;
      }

      value = this.data10;
      int data10Hash;
      if(value != null) {
         data10Hash = value.hashCode();
      } else {
         data10Hash = 0;
      }

      value = this.data11;
      int data11Hash;
      if(value != null) {
         data11Hash = value.hashCode();
      } else {
         data11Hash = 0;
      }

      value = this.data12;
      int data12Hash;
      if(value != null) {
         data12Hash = value.hashCode();
      } else {
         data12Hash = 0;
      }

      value = this.data13;
      int data13Hash;
      if(value != null) {
         data13Hash = value.hashCode();
      } else {
         data13Hash = 0;
      }

      value = this.data14;
      int data14Hash;
      if(value != null) {
         data14Hash = value.hashCode();
      } else {
         data14Hash = 0;
      }

      value = this.data15;
      int data15Hash;
      if(value != null) {
         data15Hash = value.hashCode();
      } else {
         data15Hash = 0;
      }

      value = this.data16;
      int data16Hash;
      if(value != null) {
         data16Hash = value.hashCode();
      } else {
         data16Hash = 0;
      }

      value = this.data17;
      int data17Hash;
      if(value != null) {
         data17Hash = value.hashCode();
      } else {
         data17Hash = 0;
      }

      value = this.data18;
      int data18Hash;
      if(value != null) {
         data18Hash = value.hashCode();
      } else {
         data18Hash = 0;
      }

      value = this.data19;
      int data19Hash;
      if(value != null) {
         data19Hash = value.hashCode();
      } else {
         data19Hash = 0;
      }

      value = this.data20;
      if(value != null) {
         data20Hash = value.hashCode();
      }

      // Terms run in the same field order as equals. Two equal entities must give the same total,
      // so a column added to equals needs its term here too.
      return (((((((((((((((((((result + data1Hash) * 31 + data2Hash) * 31 + data3Hash) * 31 + data4Hash) * 31
            + data5Hash) * 31 + data6Hash) * 31 + data7Hash) * 31 + data8Hash) * 31 + data9Hash) * 31
            + data10Hash) * 31 + data11Hash) * 31 + data12Hash) * 31 + data13Hash) * 31 + data14Hash) * 31
            + data15Hash) * 31 + data16Hash) * 31 + data17Hash) * 31 + data18Hash) * 31 + data19Hash) * 31
            + data20Hash;
   }

   public boolean equals(Object other) {
      boolean equal;
      // The same reference returns true at once and skips the field checks.
      if(this != other) {
         // A null or non-CloudEntity argument fails instanceof and falls through to false.
         if(other instanceof CloudEntity) {
            CloudEntity entity = (CloudEntity)other;
            // Requires rowId to match by == and each of the twenty data pairs to pass l.a, checked
            // in order and stopping at the first failure.
            if(this.rowId == entity.rowId && Intrinsics.areEqual((Object)this.data1, (Object)entity.data1) && Intrinsics.areEqual((Object)this.data2, (Object)entity.data2) && Intrinsics.areEqual((Object)this.data3, (Object)entity.data3) && Intrinsics.areEqual((Object)this.data4, (Object)entity.data4) && Intrinsics.areEqual((Object)this.data5, (Object)entity.data5) && Intrinsics.areEqual((Object)this.data6, (Object)entity.data6) && Intrinsics.areEqual((Object)this.data7, (Object)entity.data7) && Intrinsics.areEqual((Object)this.data8, (Object)entity.data8) && Intrinsics.areEqual((Object)this.data9, (Object)entity.data9) && Intrinsics.areEqual((Object)this.data10, (Object)entity.data10) && Intrinsics.areEqual((Object)this.data11, (Object)entity.data11) && Intrinsics.areEqual((Object)this.data12, (Object)entity.data12) && Intrinsics.areEqual((Object)this.data13, (Object)entity.data13) && Intrinsics.areEqual((Object)this.data14, (Object)entity.data14) && Intrinsics.areEqual((Object)this.data15, (Object)entity.data15) && Intrinsics.areEqual((Object)this.data16, (Object)entity.data16) && Intrinsics.areEqual((Object)this.data17, (Object)entity.data17) && Intrinsics.areEqual((Object)this.data18, (Object)entity.data18) && Intrinsics.areEqual((Object)this.data19, (Object)entity.data19) && Intrinsics.areEqual((Object)this.data20, (Object)entity.data20)) {
               equal = true;
               return equal;
            }
         }

         equal = false;
      } else {
         equal = true;
      }

      return equal;
   }

   /**
    * Has no fields or methods, only a private constructor and a public one that delegates to it.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * The argument is never read; this only forwards to the private constructor, and the static
       * Companion field is built through it with a null argument.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
