/*
 * Models the states a download listener is told about, each tagged with a task id. The base
 * constructor is private, so only the five nested classes can extend it; Progress adds byte counts
 * and Failed adds the error that stopped the task.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

public abstract class DownloadState {

    /**
     * Boxed Long, so a state can be built with a null id.
     */
    private final Long taskId;

    private DownloadState(Long taskId) {
        this.taskId = taskId;
    }

    public static final class Started extends DownloadState {

        public Started(Long taskId) {
            super(taskId);
        }
    }


    public static final class Progress extends DownloadState {

        private final long downloadedBytes;
        /**
         * Stored as given, with no check against downloadedBytes.
         */
        private final long totalBytes;

        public Progress(Long taskId, long downloadedBytes, long totalBytes) {
            super(taskId);

            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public long getTotalBytes() {
            return totalBytes;
        }
    }


    public static final class Completed extends DownloadState {

        public Completed(Long taskId) {
            super(taskId);

        }
    }


    public static final class Paused extends DownloadState {

        public Paused(Long taskId) {
            super(taskId);
        }
    }


    public static final class Failed extends DownloadState {

        private final Throwable throwable;

        public Failed(Long taskId, Throwable throwable) {
            super(taskId);

            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
