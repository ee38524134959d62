/*
 * Measures and clears the app's cache: the internal cache directory and, when external storage
 * reports mounted, the external cache directory. getCacheSize walks both trees with computeSize,
 * sums the bytes and formats the total through formatSize. clearCache removes both trees depth
 * first with deleteRecursively. The context is read from BaseApplication once, when the class
 * loads.
 */
package com.coloros.relax.support;

import android.content.Context;
import android.os.Environment;

import com.coloros.relax.BaseApplication;

import java.io.File;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * cache file manager
 */
public final class CacheManager {

    public static final CacheManager INSTANCE = new CacheManager();

    /**
     * Read at class load, so the application context must already be set before this class is
     * first used.
     */
    private static Context appContext = BaseApplication.Companion.getAppContext();

    private CacheManager() {
    }

    /**
     * 格式化单位
     *
     * @param size 文件夹大小
     * @return 文件夹大小格式化字符串
     */
    private static String formatSize(double size) {
        // Divides by 1024 per step and uses the first unit whose value is below 1024, rounding
        // half up to two places. For example, 1572864 bytes is 1.5 MB and gives 1.50MB, and
        // 1610612736 bytes gives 1.50GB.
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(String.valueOf(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(String.valueOf(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result3 = BigDecimal.valueOf(teraBytes);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 删除文件夹和文件
     *
     * @param dir 文件
     */
    private static boolean deleteRecursively(File dir) {
        // Children go first because File.delete fails on a non-empty directory. The first failed
        // child stops the walk and returns false, leaving later children in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0, length = children.length; i < length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else {
            // A null file gives false; a plain file is deleted directly.
            return dir != null && dir.delete();
        }
    }

    /**
     * 文件大小
     *
     * @param file 需要计算大小的文件
     * @return 文件大小
     */
    private static long computeSize(File file) {
        long size = 0;
        if (file != null) {
            // listFiles gives null for a non-directory or on an I/O error, which counts as zero.
            // Subfolders are summed recursively into a long.
            final File[] fileList = file.listFiles();
            if (fileList != null && !(fileList.length == 0)) {
                for (int i = 0, length = fileList.length; i < length; i++) {
                    size += fileList[i].isDirectory() ? computeSize(fileList[i]) : fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 获得缓存文件的大小
     *
     * @return 缓存文件大小格式化字符串
     */
    public static String getCacheSize() {
        double totalSize = 0;
        totalSize += computeSize(appContext.getCacheDir());
        // If getExternalCacheDir returns null, computeSize adds nothing.
        if (Objects.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            totalSize += computeSize(appContext.getExternalCacheDir());
        }
        // An empty or absent cache yields this fixed text, written with a space, unlike formatSize
        // output.
        if (totalSize == 0) {
            return "0 MB";
        }
        String cacheSize = formatSize(totalSize);
        if (cacheSize != null) {
            return cacheSize;
        }
        return "0 MB";
    }


    /**
     * 清理缓存，建议放在子线程执行
     */
    public static void clearCache() {
        // Removes the cache directories themselves, not just their contents. The boolean result is
        // not checked, so callers are not told whether anything remained.
        deleteRecursively(appContext.getCacheDir());
        if (Objects.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            deleteRecursively(appContext.getExternalCacheDir());
        }
    }
}
