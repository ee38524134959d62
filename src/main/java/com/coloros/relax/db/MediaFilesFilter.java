/*
 * Picks out the mainPic, mp3, mp4 and thumbnail entries of the files directory for the 10-to-13
 * migration to delete.
 */
package com.coloros.relax.db;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Matches the downloaded media folders.
 */
final class MediaFilesFilter implements FilenameFilter {
   public static final MediaFilesFilter INSTANCE = new MediaFilesFilter();

   @Override
   public final boolean accept(File dir, String name) {
      // dir is ignored and names must match exactly, so "MP3" or "mp3.tmp" is rejected.
      if (!Intrinsics.areEqual(name, "mainPic") && !Intrinsics.areEqual(name, "mp3") && !Intrinsics.areEqual(name, "mp4") && !Intrinsics.areEqual(name, "thumbnail")) {
         return false;
      } else {
         return true;
      }
   }
}
