/*
 * Models the rows of the volume list as two kinds: a media row that holds only a volume, and a
 * track row that wraps a TrackCustomInfoItem plus a reset flag. Both kinds compare by value, and
 * the shared factory builds track rows around the track returned by
 * EmptyTrackProvider.getEmptyTrack.
 */
package com.coloros.relax.ui.listen.custom;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class VolumeViewItem {
   /**
    * Shared factory; its createTrackItem gives a track row around the empty track with the chosen
    * reset flag.
    */
   public static final VolumeViewItem.VolumeViewItemFactory factory = new VolumeViewItem.VolumeViewItemFactory((DefaultConstructorMarker)null);

   private VolumeViewItem() {
   }

   // Constructor used by the subclasses; the marker argument is ignored.
   public VolumeViewItem(DefaultConstructorMarker marker) {
      this();
   }

   public static final class MediaVolumeViewItem extends VolumeViewItem {
      private final int volume;

      public MediaVolumeViewItem(int volume) {
         super((DefaultConstructorMarker)null);
         this.volume = volume;
      }

      /**
       * Two media rows are equal when their volumes match, which agrees with hashCode.
       */
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof VolumeViewItem.MediaVolumeViewItem) {
               VolumeViewItem.MediaVolumeViewItem item = (VolumeViewItem.MediaVolumeViewItem)other;
               if (this.volume == item.volume) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      public final int getVolume() {
         return this.volume;
      }

      public int hashCode() {
         return Integer.hashCode(this.volume);
      }

      public String toString() {
         return "MediaVolumeViewItem(volume=" + this.volume + ")";
      }
   }

   public static final class VolumeViewItemFactory {
      private VolumeViewItemFactory() {
      }

      // Constructor used by the outer class; the marker argument is ignored.
      public VolumeViewItemFactory(DefaultConstructorMarker marker) {
         this();
      }

      public final VolumeViewItem.TrackVolumeViewItem createTrackItem(boolean reset) {
         return new VolumeViewItem.TrackVolumeViewItem(EmptyTrackProvider.getEmptyTrack(), reset);
      }
   }

   /**
    * Track row. Emptiness comes from the wrapped info item, and the reset flag is what the diff
    * callback turns into the 8 or 16 payload.
    */
   public static final class TrackVolumeViewItem extends VolumeViewItem {
      private final TrackCustomInfoItem customInfo;
      private final boolean reset;

      public TrackVolumeViewItem(TrackCustomInfoItem customInfo, boolean reset) {
         super((DefaultConstructorMarker)null);
         this.customInfo = customInfo;
         this.reset = reset;
      }

      public final boolean isEmpty() {
         return this.customInfo.isEmpty();
      }

      public final TrackCustomInfoItem getCustomInfo() {
         return this.customInfo;
      }

      public final boolean isReset() {
         return this.reset;
      }

      /**
       * Equal when the info items are equal and the reset flags match. Two rows that differ only
       * in reset are therefore unequal here, even though the diff callback treats reset turning
       * off as no change.
       */
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof VolumeViewItem.TrackVolumeViewItem) {
               VolumeViewItem.TrackVolumeViewItem item = (VolumeViewItem.TrackVolumeViewItem)other;
               if (Objects.equals(this.customInfo, item.customInfo) && this.reset == item.reset) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      /**
       * Multiplies the info hash (0 for null) by 31 and adds 1 for reset or 0 otherwise; for
       * example, info hash 7 with reset true gives 218.
       */
      public int hashCode() {
         TrackCustomInfoItem info = this.customInfo;
         int result = 0;
         if (info != null) {
            result = info.hashCode();
         }

         result *= 31;
         int resetHash = this.reset ? 1 : 0;
         if (resetHash != 0) {
            resetHash = 1;
         }

         return result + resetHash;
      }

      public String toString() {
         return "TrackVolumeViewItem(customInfo=" + this.customInfo + ", isReset=" + this.reset + ")";
      }
   }
}
