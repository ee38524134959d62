/*
 * Status writes guarded by the row's current status; the repository implementation returns true
 * when at least one row changed.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

public interface DownloadStatusUpdater {

    boolean updateStatusIfInList(long id, int status, long downloadedByte,
                                 long totalByte, long lastModifyTime,
                                 int... expectedStatus);

    boolean updateStatusIfInMode(long id, int status,
                                 long lastModifyTime, boolean allowUnknown,
                                 int... expectedStatus);
}
