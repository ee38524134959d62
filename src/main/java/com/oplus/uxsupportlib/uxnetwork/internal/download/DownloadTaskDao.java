package com.oplus.uxsupportlib.uxnetwork.internal.download;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;

/**
 * Task-level access that works on the public request and task types.
 */
public interface DownloadTaskDao {

    long insert(DownloadRequest downloadRequest);

    int deleteByIds(long... ids);

    void cancel(long id);

    DownloadTask getInfo(long id);

    /**
     * Reports whether a task with this id is present.
     */
    boolean exists(long id);

    LiveData<DownloadTask> observeInfo(long id);
}
