/*
 * Applies the same test as CacheNameFilter for the 3-to-13 migration: any name other than
 * image_manager_disk_cache is accepted, and the match is exact and case-sensitive.
 */
package com.coloros.relax.db;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Matches every cache entry except the image cache.
 */
final class LegacyCacheNameFilter implements FilenameFilter {
   public static final LegacyCacheNameFilter INSTANCE = new LegacyCacheNameFilter();

   @Override
   public final boolean accept(File dir, String name) {
      return Intrinsics.areEqual(name, "image_manager_disk_cache") ^ true;
   }
}
