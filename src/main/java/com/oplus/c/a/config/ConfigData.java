/*
 * Holds one config entry's id, type and version as a value object whose equals, hashCode and
 * toString all use all three fields.
 */
package com.oplus.c.a.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigData {
   private final String configId;
   private final int configType;
   private int configVersion;

   public ConfigData(String configId, int configType, int configVersion) {
      Intrinsics.checkNotNullParameter(configId, "configId");
      this.configId = configId;
      this.configType = configType;
      this.configVersion = configVersion;
   }

   public final String getConfigId() {
      return this.configId;
   }

   public final int getConfigType() {
      return this.configType;
   }

   public final int getConfigVersion() {
      return this.configVersion;
   }

   /**
    * True for the same instance, or when configId, configType and configVersion all match. The
    * labelled block breaks to the true result on a full match and otherwise falls through to
    * false.
    */
   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         label27: {
            if(other instanceof ConfigData) {
               ConfigData that = (ConfigData)other;
               if(Intrinsics.areEqual((Object)this.configId, (Object)that.configId) && this.configType == that.configType && this.configVersion == that.configVersion) {
                  break label27;
               }
            }

            result = false;
            return result;
         }
      }

      result = true;
      return result;
   }

   @Override
   public int hashCode() {
      String configId = this.configId;
      int hash;
      if(configId != null) {
         hash = configId.hashCode();
      } else {
         hash = 0;
      }

      // Integer.hashCode returns the int itself. For id "a", type 1 and version 2 this gives
      // (97*31+1)*31+2 = 93250.
      return (hash * 31 + Integer.hashCode(this.configType)) * 31 + Integer.hashCode(this.configVersion);
   }

   @Override
   public String toString() {
      return "ConfigData(configId=" + this.configId + ", configType=" + this.configType + ", configVersion=" + this.configVersion + ")";
   }
}
