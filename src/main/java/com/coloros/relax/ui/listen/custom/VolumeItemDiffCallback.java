/*
 * Tells RecyclerView's DiffUtil how volume rows change. Any two rows of the same kind (both media
 * or both track) count as the same item, so a row is updated in place rather than moved. Content
 * equality then decides whether it changes, and getChangePayload returns an Integer flag naming
 * what changed. DiffUtil only asks for contents and payload after a kind match, so newItem is cast
 * without a check.
 */
package com.coloros.relax.ui.listen.custom;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

final class VolumeItemDiffCallback extends DiffUtil.ItemCallback<VolumeViewItem> {
   public static final VolumeItemDiffCallback instance = new VolumeItemDiffCallback();

   private VolumeItemDiffCallback() {
   }

   /**
    * Track rows count as unchanged unless their playing info differs, the download state flips, or
    * reset turns on. Reset turning off with everything else equal still counts as unchanged, so no
    * payload is requested.
    */
   private final boolean areTrackContentsEqual(VolumeViewItem.TrackVolumeViewItem oldItem, VolumeViewItem.TrackVolumeViewItem newItem) {
      boolean result = false;
      boolean changed = false;
      if (oldItem != newItem && (!Objects.equals(oldItem.getCustomInfo().getPlayingInfo(), newItem.getCustomInfo().getPlayingInfo()) || oldItem.getCustomInfo().getTrack().isDownloaded() != newItem.getCustomInfo().getTrack().isDownloaded() || oldItem.isReset() != newItem.isReset() && newItem.isReset())) {
         changed = true;
      }

      if (!changed) {
         result = true;
      }

      return result;
   }

   // Payload flag telling what changed between two track items:
   // 16 empty item reset, 8 reset, 4 other track, 2 download state, 1 volume.
   private final int computeTrackChangeFlags(VolumeViewItem.TrackVolumeViewItem oldItem, VolumeViewItem.TrackVolumeViewItem newItem) {
      int flags;
      // The checks run in priority order and only one flag is returned: an empty row that is newly
      // reset gets 16 before the plain reset check can give 8. For example, the same track id,
      // both downloaded, and volume going from 30 to 45 give 1.
      if (!oldItem.isReset() && newItem.isReset() && oldItem.isEmpty() && newItem.isEmpty()) {
         flags = 16;
      } else if (!oldItem.isReset() && newItem.isReset()) {
         flags = 8;
      } else if (!Objects.equals(oldItem.getCustomInfo().getPlayingInfo().getTrackId(), newItem.getCustomInfo().getPlayingInfo().getTrackId())) {
         flags = 4;
      } else if (oldItem.getCustomInfo().getTrack().isDownloaded() != newItem.getCustomInfo().getTrack().isDownloaded()) {
         flags = 2;
      } else {
         boolean sameVolume = true;
         if (oldItem.getCustomInfo().getPlayingInfo().getVolume() != newItem.getCustomInfo().getPlayingInfo().getVolume()) {
            sameVolume = false;
         }

         if (!sameVolume) {
            flags = 1;
         } else {
            // Reached only when none of the checked fields differs; the message carries both
            // items.
            StringBuilder message = new StringBuilder();
            message.append("Can't get payload for same track items old ");
            message.append(oldItem);
            message.append(" new ");
            message.append(newItem);
            throw new IllegalArgumentException(message.toString());
         }
      }

      return flags;
   }

   @Override
   public boolean areItemsTheSame(VolumeViewItem oldItem, VolumeViewItem newItem) {
      boolean oldIsMedia = oldItem instanceof VolumeViewItem.MediaVolumeViewItem;
      boolean result = false;
      boolean sameType = false;
      if (oldIsMedia && newItem instanceof VolumeViewItem.MediaVolumeViewItem || oldItem instanceof VolumeViewItem.TrackVolumeViewItem && newItem instanceof VolumeViewItem.TrackVolumeViewItem) {
         sameType = true;
      }

      if (sameType) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean areContentsTheSame(VolumeViewItem oldItem, VolumeViewItem newItem) {
      boolean same;
      if (oldItem instanceof VolumeViewItem.TrackVolumeViewItem) {
         same = this.areTrackContentsEqual((VolumeViewItem.TrackVolumeViewItem)oldItem, (VolumeViewItem.TrackVolumeViewItem)newItem);
      } else {
         if (!(oldItem instanceof VolumeViewItem.MediaVolumeViewItem)) {
            throw new NoWhenBranchMatchedException();
         }

         if (((VolumeViewItem.MediaVolumeViewItem)oldItem).getVolume() == ((VolumeViewItem.MediaVolumeViewItem)newItem).getVolume()) {
            same = true;
         } else {
            same = false;
         }
      }

      return same;
   }

   @Override
   public Object getChangePayload(VolumeViewItem oldItem, VolumeViewItem newItem) {
      int flags;
      if (oldItem instanceof VolumeViewItem.TrackVolumeViewItem) {
         flags = this.computeTrackChangeFlags((VolumeViewItem.TrackVolumeViewItem)oldItem, (VolumeViewItem.TrackVolumeViewItem)newItem);
      } else {
         if (!(oldItem instanceof VolumeViewItem.MediaVolumeViewItem)) {
            throw new NoWhenBranchMatchedException();
         }

         // Media rows hold only a volume, so any change to one gets flag 1.
         flags = 1;
      }

      return flags;
   }
}
