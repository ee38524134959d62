/*
 * Maps the ordinal of each listed download status to a fixed case number from 1 to 5 for switches
 * over DownloadInfo.Status.
 */
package com.coloros.relax.viewmodel;

import com.coloros.basic.result.DownloadInfo;

/**
 * Ordinal lookup table used when switching on download states.
 */
public final class DownloadStateMap {
   /**
    * Sized from values() at class load; any status not set below keeps 0, which none of the case
    * numbers 1 to 5 equals.
    */
   public static final int[] $SwitchMap$com$coloros$basic$result$DownloadInfo$Status = new int[DownloadInfo.Status.values().length];

   static {
      $SwitchMap$com$coloros$basic$result$DownloadInfo$Status[DownloadInfo.Status.DOWNLOADING.ordinal()] = 1;
      $SwitchMap$com$coloros$basic$result$DownloadInfo$Status[DownloadInfo.Status.PAUSED.ordinal()] = 2;
      $SwitchMap$com$coloros$basic$result$DownloadInfo$Status[DownloadInfo.Status.ERROR.ordinal()] = 3;
      $SwitchMap$com$coloros$basic$result$DownloadInfo$Status[DownloadInfo.Status.SUCCESS.ordinal()] = 4;
      $SwitchMap$com$coloros$basic$result$DownloadInfo$Status[DownloadInfo.Status.PREPARING.ordinal()] = 5;
   }
}
