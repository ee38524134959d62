/*
 * Accepts only the four folder names mainPic, mp3, mp4 and thumbnail, so the 3-to-13 migration
 * deletes just those entries from the files directory.
 */
package com.coloros.relax.db;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Matches the downloaded media folders.
 */
final class LegacyMediaFilesFilter implements FilenameFilter {
   public static final LegacyMediaFilesFilter INSTANCE = new LegacyMediaFilesFilter();

   @Override
   public final boolean accept(File dir, String name) {
      return Intrinsics.areEqual(name, "mainPic") || Intrinsics.areEqual(name, "mp3") || Intrinsics.areEqual(name, "mp4") || Intrinsics.areEqual(name, "thumbnail");
   }
}
