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

    void pause(long id);

    DownloadTask getInfo(long id);

    /**
     * Resumes the task with this id; false when it cannot be resumed.
     */
    boolean resume(long id);

    LiveData<DownloadTask> observeInfo(long id);
}
