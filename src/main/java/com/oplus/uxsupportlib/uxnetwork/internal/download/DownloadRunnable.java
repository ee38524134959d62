/*
 * Downloads one HTTP resource into a local file, either from the start or by resuming with a
 * byte-range request, and reports each stage to overridable hooks. The constructor copies a
 * DownloadInfo into a private TaskInfo, which every later step reads and updates. run calls
 * download, which picks the request, checks the status code and body, and passes the body to
 * handleResponse. handleResponse opens the target file at the right offset and hands it to
 * transferStream, which copies chunks, advances the byte count and checks the total at the end.
 * Each failure sets a numeric status and calls onError before returning, while success sets status
 * 5 and calls onComplete.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.uxsupportlib.uxnetwork.internal.api.DownloadService;
import com.oplus.uxsupportlib.uxnetwork.internal.util.IoUtils;
import com.oplus.uxsupportlib.uxnetwork.internal.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses take part only through the protected hooks, which do nothing by default apart from
 * null checks, so a bare subclass downloads without reporting progress or ever being cancelled.
 */
public abstract class DownloadRunnable implements Runnable {
    public static final Companion Companion = new Companion(null);
    private static final String LOG_TAG = "DownloadRunnable";
    /**
     * Created once in the constructor and shared by every step of one run, so changes to status,
     * downloaded and total bytes made during a download stay visible to the hooks and to any later
     * run of the same instance.
     */
    private final TaskInfo task;
    private final DownloadService apiService;

    private final Logger logUtils;

    /**
     * Mutable snapshot of the download: id, url, path and resumable flag are fixed at
     * construction, while status, downloadedBytes and totalBytes change as the download moves on.
     */
    protected static final class TaskInfo {
        private final long id;
        private int status;
        private final String url;
        private final String filePath;
        private final String tag;
        private long downloadedBytes;
        private long totalBytes;
        private final boolean resumable;

        /**
         * downloadedBytes and totalBytes start from the saved values, which is what lets a later
         * run resume where an earlier one stopped.
         */
        public TaskInfo(DownloadInfo downloadInfo) {
            Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
            this.id = downloadInfo.getId();
            this.status = downloadInfo.getStatus();
            this.url = downloadInfo.getUrl();
            this.filePath = downloadInfo.getLocalPath();
            this.tag = downloadInfo.getFileName();
            this.downloadedBytes = downloadInfo.getDownloadedByte();
            this.totalBytes = downloadInfo.getTotalByte();
            this.resumable = downloadInfo.getEnablePartialDownload();
        }

        public final long getId() {
            return this.id;
        }

        public final int getStatus() {
            return this.status;
        }

        public final void setStatus(int status) {
            this.status = status;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getFilePath() {
            return this.filePath;
        }

        public final long getDownloadedBytes() {
            return this.downloadedBytes;
        }

        public final void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public final long getTotalBytes() {
            return this.totalBytes;
        }

        public final void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public final boolean isResumable() {
            return this.resumable;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Called after the status is set to 2 and before the request is sent.
     */
    protected void onStart(TaskInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
    }

    /**
     * Called after each chunk has been written and counted, with the descriptor of the open target
     * file, so an override can act on the file as data arrives.
     */
    protected void onProgress(TaskInfo downloadInfo, FileDescriptor fileDescriptor) throws SyncFailedException {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        Intrinsics.checkNotNullParameter(fileDescriptor, "fileDescriptor");
    }

    /**
     * Called on every failure path after the task status has been set, so an override can read
     * both the status and the message.
     */
    protected void onError(TaskInfo downloadInfo, String message) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        Intrinsics.checkNotNullParameter(message, "message");
    }

    protected void onComplete(TaskInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
    }

    /**
     * Polled with a null descriptor before the request and before the file is opened, and with the
     * open file's descriptor before each chunk read; returning true stops the work with no onError
     * or onComplete call.
     */
    protected boolean isCancelled(TaskInfo downloadInfo, FileDescriptor fileDescriptor) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        return false;
    }

    /**
     * The Kotlin Intrinsics checks throw on a null argument, so a constructed instance always
     * holds non-null collaborators.
     */
    public DownloadRunnable(DownloadService mApiService, DownloadInfo downloadInfo, Logger mLogUtils) {
        Intrinsics.checkNotNullParameter(mApiService, "mApiService");
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        Intrinsics.checkNotNullParameter(mLogUtils, "mLogUtils");
        this.apiService = mApiService;
        this.logUtils = mLogUtils;
        this.task = new TaskInfo(downloadInfo);
    }

    @Override
    public void run() {
        download();
    }

    /**
     * A resume request asks for everything from the first missing byte; with 1000 bytes already
     * saved the Range value is "bytes=1000-".
     */
    private final Call<ResponseBody> createCall(TaskInfo currentTask, boolean resume) {
        if (!resume) {
            Call<ResponseBody> download = this.apiService.download(currentTask.getUrl());
            Intrinsics.checkNotNullExpressionValue(download, "mApiService.download(url)");
            return download;
        }
        Call<ResponseBody> downloadRange = this.apiService.downloadRange(currentTask.getUrl(), "bytes=" + currentTask.getDownloadedBytes() + '-');
        Intrinsics.checkNotNullExpressionValue(downloadRange, "mApiService.download(url\u2026ytes=${downloadedByte}-\")");
        return downloadRange;
    }

    /**
     * Catches IOException and RuntimeException from the request, the response checks and
     * handleResponse alike, so errors raised while reading or writing also end up as status 1001
     * here.
     */
    private final void download() {
        String str;
        TaskInfo currentTask = this.task;
        if (!isCancelled(currentTask, null)) {
            try {
                // Resuming needs both saved progress and permission for partial downloads; with 0
                // bytes saved the whole file is fetched even when resumable is true.
                boolean resume = currentTask.getDownloadedBytes() > 0 && currentTask.isResumable();
                this.task.setStatus(2);
                onStart(this.task);
                // execute runs the request synchronously, so this runnable blocks its own thread
                // until the response headers arrive.
                Response<ResponseBody> response = createCall(currentTask, resume).execute();
                ResponseBody body = response.body();
                // The outer test sends only the case of a resume answered with 200 to the else
                // branch; every other combination is checked below.
                if (!resume || response.code() != 200) {
                    // A resume needs 206 and a fresh download needs 200; for example, a resume
                    // answered with 404 or a fresh download answered with 206 both end here.
                    if ((resume && response.code() != 206) || (!resume && response.code() != 200)) {
                        Logger logger = this.logUtils;
                        StringBuilder sb = new StringBuilder();
                        sb.append("Unsuccessful response. Code: ");
                        sb.append(response.code());
                        sb.append(". Task: ");
                        sb.append(currentTask.getId());
                        sb.append('.');
                        String message = sb.toString();
                        StringBuilder detailBuilder = new StringBuilder();
                        detailBuilder.append(" Url: ");
                        detailBuilder.append(currentTask.getUrl());
                        detailBuilder.append(". ErrorBody: ");
                        // Only the error body is read for the log; the main body is closed below
                        // so the connection is released.
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            str = errorBody.string();
                        } else {
                            str = null;
                        }
                        detailBuilder.append(str);
                        Logger.debug$default(logger, LOG_TAG, message, detailBuilder.toString(), null, 8, null);
                        if (body != null) {
                            IoUtils.closeQuietly((Closeable) body, LOG_TAG, this.logUtils);
                        }
                        // Here the status holds the HTTP code itself, such as 404, not one of the
                        // internal status numbers.
                        this.task.setStatus(response.code());
                        onError(this.task, "Unsuccessful response");
                        return;
                    } else if (body == null) {
                        Logger.debug$default(this.logUtils, LOG_TAG, "Empty response. Task: " + currentTask.getId(), " Url: " + currentTask.getUrl(), null, 8, null);
                        this.task.setStatus(1002);
                        onError(this.task, "Empty response");
                        return;
                    } else {
                        // The body is closed even when handleResponse throws, and the exception
                        // then reaches the catch blocks above.
                        try {
                            handleResponse(resume, body);
                        } finally {
                            IoUtils.closeQuietly((Closeable) body, LOG_TAG, this.logUtils);
                        }
                        return;
                    }
                } else {
                    // A server answering a range request with 200 would be sending the whole file,
                    // which cannot be appended at the saved offset, so the download stops with
                    // status 1004.
                    Logger logger = this.logUtils;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Want a HTTP RANGE but a HTTP OK. Task: ");
                    sb.append(currentTask.getId());
                    sb.append('.');
                    String message = sb.toString();
                    StringBuilder detailBuilder = new StringBuilder();
                    detailBuilder.append("Url: ");
                    detailBuilder.append(currentTask.getUrl());
                    detailBuilder.append(". ErrorBody: ");
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        str = errorBody.string();
                    } else {
                        str = null;
                    }
                    detailBuilder.append(str);
                    Logger.debug$default(logger, LOG_TAG, message, detailBuilder.toString(), null, 8, null);
                    if (body != null) {
                        IoUtils.closeQuietly((Closeable) body, LOG_TAG, this.logUtils);
                    }
                    this.task.setStatus(1004);
                    onError(this.task, "Want a HTTP RANGE but a HTTP OK");
                    return;
                }
            } catch (IOException e) {
                this.logUtils.debug(LOG_TAG, "Fail to talk to service. Task: " + currentTask.getId(), " Url: " + currentTask.getUrl(), e);
                this.task.setStatus(1001);
                onError(this.task, "Fail to talk to service");
            } catch (RuntimeException e) {
                this.logUtils.error(LOG_TAG, "Fail to send request. Task: " + currentTask.getId(), " Url: " + currentTask.getUrl(), e);
                this.task.setStatus(1001);
                onError(this.task, "Fail to send request");
            }
        }
    }

    /**
     * Returns without a status change when cancellation is reported before the file is touched.
     */
    private final void handleResponse(boolean resume, ResponseBody body) throws IOException {
        if (!isCancelled(this.task, null)) {
            // Only a fresh download resets progress and takes the size from the response; a resume
            // keeps the saved total, so totalBytes is always the full file length and not the
            // length of the remaining range.
            if (!resume) {
                this.task.setDownloadedBytes(0);
                this.task.setTotalBytes(body.contentLength());
            }
            // A total of exactly zero is refused before any file is created or truncated.
            if (this.task.getTotalBytes() == 0) {
                Logger.debug$default(this.logUtils, LOG_TAG, "Empty file from network. Task: " + this.task.getId(), " Url: " + this.task.getUrl(), null, 8, null);
                this.task.setStatus(1002);
                onError(this.task, "Empty file from network");
                return;
            }
            File file = new File(this.task.getFilePath());
            // Resuming needs the local file to hold at least the saved byte count; with 1000 bytes
            // saved, a 600-byte file is refused, while a longer file is written over from offset
            // 1000.
            if (!resume || this.task.getDownloadedBytes() <= file.length()) {
                InputStream inputStream = null;
                RandomAccessFile randomAccessFile = null;
                FileDescriptor fileDescriptor = null;
                try {
                    inputStream = body.byteStream();
                    try {
                        // Mode "rw" creates the file when it is missing, but the parent directory
                        // must already exist or a FileNotFoundException follows.
                        randomAccessFile = new RandomAccessFile(file, "rw");
                        fileDescriptor = randomAccessFile.getFD();
                        // Seeking keeps the bytes already saved, while setLength(0) clears stale
                        // data left from an earlier attempt before a fresh download.
                        if (resume) {
                            randomAccessFile.seek(this.task.getDownloadedBytes());
                        } else {
                            randomAccessFile.setLength(0);
                        }
                    } catch (FileNotFoundException e) {
                        this.logUtils.debug(LOG_TAG, "Find no file: " + this.task.getFilePath() + ". Task: " + this.task.getId(), null, e);
                        this.task.setStatus(1003);
                        onError(this.task, "Find no target file");
                    } catch (SecurityException e) {
                        this.logUtils.debug(LOG_TAG, "Fail to open file: " + this.task.getFilePath(), null, e);
                        this.task.setStatus(1003);
                        onError(this.task, "Fail to open file");
                    }
                    if (randomAccessFile != null && fileDescriptor != null) {
                        transferStream(inputStream, randomAccessFile, fileDescriptor);
                    }
                } finally {
                    // Sync and release whatever was opened, whichever way the transfer ended
                    if (fileDescriptor != null) {
                        // Syncing before closing pushes written bytes to storage so the saved
                        // count matches the file after a crash. A sync failure is logged so the
                        // streams below are still closed.
                        try {
                            fileDescriptor.sync();
                        } catch (SyncFailedException e) {
                            this.logUtils.debug(LOG_TAG, "Fail to sync file: " + this.task.getFilePath(), null, e);
                        }
                    }
                    if (inputStream != null) {
                        IoUtils.closeQuietly((Closeable) inputStream, LOG_TAG, this.logUtils);
                    }
                    if (randomAccessFile != null) {
                        IoUtils.closeQuietly((Closeable) randomAccessFile, LOG_TAG, this.logUtils);
                    }
                }
            } else {
                // Nothing is written or truncated in this case, and status 1003 is used as for the
                // other file errors.
                Logger.debug$default(this.logUtils, LOG_TAG, "Local file length " + file.length() + " is smaller than downloaded byte " + this.task.getDownloadedBytes() + '.' + "Task: " + this.task.getId() + ". Local file: " + file.getPath(), null, null, 12, null);
                this.task.setStatus(1003);
                onError(this.task, "Illegal local file length for resume.");
            }
        }
    }

    /**
     * Moves data in 8 KiB chunks until the stream ends, a read or write fails, or isCancelled
     * returns true.
     */
    private final void transferStream(InputStream input, RandomAccessFile output, FileDescriptor fileDescriptor) throws SyncFailedException {
        byte[] buffer = new byte[8192];
        boolean cancelled;
        while (true) {
            // Checking before each read means a cancellation takes effect within one chunk and
            // leaves every byte counted so far already written to the file.
            cancelled = isCancelled(this.task, fileDescriptor);
            if (cancelled) {
                break;
            }
            int read;
            try {
                read = input.read(buffer);
            } catch (IOException e) {
                this.logUtils.debug(LOG_TAG, "Fail to read stream from response. Task: " + this.task.getId() + '.', " Url: " + this.task.getUrl(), e);
                this.task.setStatus(1002);
                onError(this.task, "Fail to read stream from response. Task: " + this.task.getId());
                return;
            }
            // A return of -1 marks the end of the body; a read of zero bytes just loops again.
            if (read == -1) {
                break;
            }
            try {
                output.write(buffer, 0, read);
            } catch (IOException e) {
                this.logUtils.debug(LOG_TAG, "Fail to write target file: " + this.task.getFilePath(), null, e);
                this.task.setStatus(1003);
                onError(this.task, "Fail to write file");
                return;
            }
            // The count grows only after a successful write, so downloadedBytes never counts bytes
            // that were not stored.
            TaskInfo currentTask = this.task;
            currentTask.setDownloadedBytes(currentTask.getDownloadedBytes() + ((long) read));
            onProgress(this.task, fileDescriptor);
        }
        // A cancelled transfer skips both the length check and onComplete, so only the count of
        // bytes written so far remains on the task.
        if (!cancelled) {
            // Compares the full running count to the full size; a resume from 1000 bytes of a
            // 5000-byte file must read exactly 4000 more bytes to pass.
            if (this.task.getDownloadedBytes() != this.task.getTotalBytes()) {
                Logger.debug$default(this.logUtils, LOG_TAG, "Content length mismatch, found " + this.task.getDownloadedBytes() + " instead of " + this.task.getTotalBytes() + ". Task: " + this.task.getId() + '.', " Url: " + this.task.getUrl(), null, 8, null);
                this.task.setStatus(1002);
                onError(this.task, "Content length mismatch.");
                return;
            }
            Logger.debug$default(this.logUtils, LOG_TAG, "Download success. Task: " + this.task.getId() + '.', " Url: " + this.task.getUrl() + '.', null, 8, null);
            this.task.setStatus(5);
            onComplete(this.task);
        }
    }
}
