/*
 * Value holder for moreHeight and a change value, compared field by field.
 */
package com.coloros.relax.viewmodel;

public final class PositionInfo {
   private final int change;
   private final int moreHeight;

   /**
    * The argument order is moreHeight first and change second.
    */
   public PositionInfo(int moreHeight, int change) {
      this.moreHeight = moreHeight;
      this.change = change;
   }

   public final int getChange() {
      return this.change;
   }

   public final int getMoreHeight() {
      return this.moreHeight;
   }

   @Override
   public String toString() {
      return "YPositionInfo(moreHeight=" + this.moreHeight + ", change=" + this.change + ")";
   }

   @Override
   public int hashCode() {
      // Integer.hashCode returns the int itself, so moreHeight 2 and change 3 hash to 2 * 31 + 3 =
      // 65.
      return Integer.hashCode(this.moreHeight) * 31 + Integer.hashCode(this.change);
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PositionInfo) {
            PositionInfo info = (PositionInfo) other;
            if (this.moreHeight == info.moreHeight && this.change == info.change) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
