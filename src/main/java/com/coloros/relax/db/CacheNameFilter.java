/*
 * Accepts every name in a directory listing except image_manager_disk_cache, so the 10-to-13
 * migration's cache sweep leaves that one entry in place.
 */
package com.coloros.relax.db;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Matches every cache entry except the image cache.
 */
final class CacheNameFilter implements FilenameFilter {
   public static final CacheNameFilter INSTANCE = new CacheNameFilter();

   @Override
   public final boolean accept(File dir, String name) {
      return Intrinsics.areEqual(name, "image_manager_disk_cache") ^ true;
   }
}
