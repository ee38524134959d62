package com.coloros.relax.viewmodel;

import com.coloros.basic.download.DownloadTask;

/**
 * Ordinal lookup table used when switching on download states.
 */
public final class DownloadStateMap {
   /**
    * Each state's ordinal maps to a case number from 1 to 5; any state not listed stays 0, which
    * matches no case.
    */
   public static final int[] $SwitchMap$com$coloros$basic$download$DownloadTask$State = new int[DownloadTask.State.values().length];

   static {
      $SwitchMap$com$coloros$basic$download$DownloadTask$State[DownloadTask.State.DOWNLOADING.ordinal()] = 1;
      $SwitchMap$com$coloros$basic$download$DownloadTask$State[DownloadTask.State.PAUSED.ordinal()] = 2;
      $SwitchMap$com$coloros$basic$download$DownloadTask$State[DownloadTask.State.ERROR.ordinal()] = 3;
      $SwitchMap$com$coloros$basic$download$DownloadTask$State[DownloadTask.State.SUCCESS.ordinal()] = 4;
      $SwitchMap$com$coloros$basic$download$DownloadTask$State[DownloadTask.State.PREPARING.ordinal()] = 5;
   }
}
