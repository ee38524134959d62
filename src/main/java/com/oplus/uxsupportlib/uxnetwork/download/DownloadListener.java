package com.oplus.uxsupportlib.uxnetwork.download;

/**
 * Callback that receives each state change of a download task.
 */
public interface DownloadListener {

    /**
     * @param state The current state of a download task.
     */
    void onStateChanged(DownloadState state);
}
