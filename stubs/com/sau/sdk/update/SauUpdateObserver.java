package com.sau.sdk.update;

/**
 * Stand-in for the SAU update SDK's observer: told the result of a check, the progress of a
 * download and the result of a download or install, always on the main thread.
 */
public abstract class SauUpdateObserver {

    public void onCheckResult(String packageName, int result) {
    }

    public void onDownloadProgress(String packageName, long currentSize, long totalSize, long speed, int status) {
    }

    public void onDownloadResult(String packageName, int result) {
    }
}
