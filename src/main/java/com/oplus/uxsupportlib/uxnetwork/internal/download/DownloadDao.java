/*
 * Declares the persistence operations for download rows: insert, bulk delete by id, status writes
 * that can depend on the row's current status, and reads by id, of every row, or as observable
 * data.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface DownloadDao {
    long insert(DownloadInfo downloadInfo);

    int deleteByIds(List<Long> ids);

    int updateStatus(long id, int status, long downloadedByte, long totalByte, long lastModifyTime);

    int updateStatusIn(long id, int status, long downloadedByte, long totalByte, long lastModifyTime, int[] expectedStatus);

    int updateStatusIfIn(long id, int status, long lastModifyTime, int[] expectedStatus);

    int updateIfActive(long id, int status, long lastModifyTime, int[] expectedStatus);

    LiveData<DownloadInfo> observeById(long id);

    DownloadInfo getById(long id);

    List<DownloadInfo> getAll();
}
