/*
 * Immutable value record of a download task: its id, status and reason codes, URL, local path and
 * name, byte counts, last change time and partial flag. equals and hashCode both cover all ten
 * fields, so two tasks are equal only when every field matches, and toString prints all of them.
 * The companion instance holds no state and offers no methods.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadTask {

    /**
     * Shared instance with no fields or methods; its public constructor ignores its argument.
     */
    public static final Companion companion = new Companion(null);

    private final long taskId;
    private final int status;
    private final int reason;
    private final String url;
    private final String localPath;
    private final String fileName;
    private final long downloadedBytes;
    private final long totalBytes;

    private final long lastModifyTime;

    private final boolean enablePartialDownload;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker g) {
            this();
        }
    }

    public DownloadTask(long taskId, int status, int reason, String url,
                        String localPath, String fileName,
                        long downloadedBytes, long totalBytes,
                        long lastModifyTime, boolean enablePartialDownload) {
        this.taskId = taskId;
        this.status = status;
        this.reason = reason;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.lastModifyTime = lastModifyTime;
        this.enablePartialDownload = enablePartialDownload;
    }


    public final long getTaskId() {
        return taskId;
    }

    public final int getStatus() {
        return status;
    }

    public final int getReason() {
        return reason;
    }

    public final String getUrl() {
        return url;
    }

    public final String getLocalPath() {
        return localPath;
    }


    @Override
    public String toString() {
        // Prints every field, including fileName and the partial flag, which have no getters.
        return "DownloadTask(id=" + this.taskId + ", status=" + this.status
                + ", reason=" + this.reason + ", url=" + this.url + ", localPath=" + this.localPath
                + ", fileName=" + this.fileName + ", downloadedByte=" + this.downloadedBytes
                + ", totalByte=" + this.totalBytes
                + ", lastModifyTime=" + this.lastModifyTime
                + ", enablePartialDownload=" + this.enablePartialDownload + ")";
    }

    @Override
    public int hashCode() {
        long value = this.taskId;
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for example,
        // id 1L<<32 gives 2^32+1, which casts to 1.
        int result = (int) (value ^ value >>> 32);
        result = result * 31 + this.status;
        // Multiplying by 31 after each addition gives the same sum as the usual result*31+field
        // chain, so the last field, the boolean, is added with no multiply after it; overflow
        // simply wraps.
        result = (result * 31 + this.reason) * 31;
        String str = this.url;
        // A null string adds 0, which agrees with equals, since equals counts two nulls as equal.
        result = (result + (str != null ? str.hashCode() : 0)) * 31;
        str = this.localPath;
        result = (result + (str != null ? str.hashCode() : 0)) * 31;
        str = this.fileName;
        result = (result + (str != null ? str.hashCode() : 0)) * 31;
        value = this.downloadedBytes;
        result = (result + (int) (value ^ value >>> 32)) * 31;
        value = this.totalBytes;
        result = (result + (int) (value ^ value >>> 32)) * 31;
        value = this.lastModifyTime;
        result = (result + (int) (value ^ value >>> 32)) * 31;

        // The flag adds 1 when true and 0 when false.
        return result + (this.enablePartialDownload ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; any other object must be a DownloadTask with
        // all ten fields equal, where strings are compared by value and nulls are allowed.
        if (this != o) {
            if (o instanceof DownloadTask) {
                DownloadTask other = (DownloadTask) o;
                if (this.taskId == other.taskId
                        && this.status == other.status
                        && this.reason == other.reason
                        && Intrinsics.areEqual(this.url, other.url)
                        && Intrinsics.areEqual(this.localPath, other.localPath)
                        && Intrinsics.areEqual(this.fileName, other.fileName)
                        && this.downloadedBytes == other.downloadedBytes
                        && this.totalBytes == other.totalBytes
                        && this.lastModifyTime == other.lastModifyTime
                        && this.enablePartialDownload == other.enablePartialDownload) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    public final long getLastModifyTime() {
        return this.lastModifyTime;
    }

}
