/*
 * Immutable record of one stored download, holding its id, raw status code, url, local path, file
 * name, byte counts, last modification time and partial-download flag. The nested Companion turns
 * a raw status into the public classification and a normalized code, and toEntity passes both into
 * a DownloadTask. copy and copy$default build changed copies, while equals, hashCode and toString
 * cover all nine fields.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.internal.util.UrlUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadInfo {
    /**
     * 伴生对象
     */
    public static final Companion Companion = new Companion(null);

    /**
     * 任务id
     */
    private final long id;

    /**
     * 状态
     */
    private final int status;

    /**
     * 下载的url
     */
    private final String url;

    /**
     * 本地保存路径
     */
    private final String localPath;

    /**
     * Name of the downloaded file; like url and localPath, it cannot be null because the
     * constructor checks all three.
     */
    private final String fileName;

    /**
     * 已下载字节
     */
    private final long downloadedByte;

    /**
     * 总字节
     */
    private final long totalByte;

    /**
     * 最后更新的时间
     */
    private final long lastModifyTime;

    /**
     * 是否启用部分下载功能
     */
    private final boolean enablePartialDownload;

    public DownloadInfo(long id, int status, String url,
                        String localPath, String fileName,
                        long downloadedByte, long totalByte,
                        long lastModifyTime,
                        boolean enablePartialDownload) {
        // The three strings are rejected when null; the numbers and the flag are stored as given,
        // without range checks.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.id = id;
        this.status = status;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.downloadedByte = downloadedByte;
        this.totalByte = totalByte;
        this.lastModifyTime = lastModifyTime;
        this.enablePartialDownload = enablePartialDownload;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * True for a code that UrlUtils accepts other than 200 or 206, or for 1001 to 1004; 200
         * and 206 fall through to the switch and come out false.
         */
        private final boolean isFailedStatus(int status) {
            boolean failed = true;
            if (UrlUtils.isValidStatusCode(status) && 200 != status && 206 != status) {
                return true;
            }
            // Reached for codes that UrlUtils rejects and for 200 and 206; only 1001 to 1004 leave
            // failed set to true.
            switch (status) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    break;
                default:
                    failed = false;
                    break;
            }
            return failed;
        }

        /**
         * Keeps any code that UrlUtils accepts and 1001 to 1004 unchanged, and turns every other
         * value into 1000.
         */
        public final int normalizeStatus(int status) {
            if (UrlUtils.isValidStatusCode(status)) {
                return status;
            }
            switch (status) {
                case 1001:
                    return 1001;
                case 1002:
                    return 1002;
                case 1003:
                    return 1003;
                case 1004:
                    return 1004;
                default:
                    return 1000;
            }
        }

        /**
         * Passes 1, 2, 3 and 5 through, maps statuses that isFailedStatus accepts to 4, and throws
         * for anything else. The fixed values are tested first, so they never reach
         * isFailedStatus. For 200, none of the fixed values match and isFailedStatus(200) is
         * false, so IllegalStateException is thrown; the same happens for 206.
         */
        public final int toDownloadStatus(int status) {
            int result;
            if (status == 1) {
                result = 1;
            } else if (status == 2) {
                result = 2;
            } else if (status == 3) {
                result = 3;
            } else if (status == 5) {
                result = 5;
            } else if (isFailedStatus(status)) {
                result = 4;
            } else {
                throw new IllegalStateException("Illegal state: " + status);
            }

            return result;
        }
    }

    /**
     * 转换为对外的下载任务，同时带上归类后的状态和原始状态码
     */
    public final com.oplus.uxsupportlib.uxnetwork.download.DownloadTask toEntity() {
        return new com.oplus.uxsupportlib.uxnetwork.download.DownloadTask(id,
                Companion.toDownloadStatus(this.status), Companion.normalizeStatus(this.status), this.url, this.localPath,
                fileName, this.downloadedByte, this.totalByte, this.lastModifyTime,
                this.enablePartialDownload);
    }

    /**
     * Each set bit in mask keeps the receiver's field instead of the argument, with bits 1, 2, 4
     * up to 256 following the constructor's parameter order; mask 34 (2 + 32) keeps status and
     * downloadedByte and takes the other seven from the arguments. marker is not read.
     */
    public static DownloadInfo copy$default(DownloadInfo downloadInfo, long id,
                                            int status, String url, String localPath, String fileName, long downloadedByte,
                                            long totalByte, long lastModifyTime, boolean enablePartialDownload, int mask, Object marker) {
        return downloadInfo.copy((mask & 1) != 0 ? downloadInfo.id : id, (mask & 2) != 0 ? downloadInfo.status : status, (mask & 4) != 0 ? downloadInfo.url : url, (mask & 8) != 0 ? downloadInfo.localPath : localPath, (mask & 16) != 0 ? downloadInfo.fileName : fileName, (mask & 32) != 0 ? downloadInfo.downloadedByte : downloadedByte, (mask & 64) != 0 ? downloadInfo.totalByte : totalByte, (mask & 128) != 0 ? downloadInfo.lastModifyTime : lastModifyTime, (mask & 256) != 0 ? downloadInfo.enablePartialDownload : enablePartialDownload);
    }

    public final DownloadInfo copy(long id, int status, String url, String localPath, String fileName, long downloadedByte,
                                   long totalByte,
                                   long lastModifyTime, boolean enablePartialDownload) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new DownloadInfo(id, status, url, localPath, fileName, downloadedByte, totalByte, lastModifyTime, enablePartialDownload);
    }

    public final long getId() {
        return this.id;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    /**
     * Identical references return true at once; otherwise all nine fields must match, with the
     * strings compared by value.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) other;
                if (this.id == downloadInfo.id && this.status == downloadInfo.status && Intrinsics.areEqual((Object) this.url, (Object) downloadInfo.url) && Intrinsics.areEqual((Object) this.localPath, (Object) downloadInfo.localPath) &&
                        Intrinsics.areEqual((Object) this.fileName, (Object) downloadInfo.fileName) && this.downloadedByte == downloadInfo.downloadedByte && this.totalByte == downloadInfo.totalByte &&
                        this.lastModifyTime == downloadInfo.lastModifyTime && this.enablePartialDownload == downloadInfo.enablePartialDownload) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final long getDownloadedByte() {
        return this.downloadedByte;
    }

    public final long getTotalByte() {
        return this.totalByte;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, with boxed longs supplying
        // their own hashes, so objects that are equal under equals get equal hashes.
        int result = (((Long.valueOf(this.id).hashCode() * 31) + this.status) * 31);
        String url = this.url;
        int urlHash = url != null ? url.hashCode() : 0;
        int withUrl = (result + urlHash) * 31;
        String localPath = this.localPath;
        int localPathHash = localPath != null ? localPath.hashCode() : 0;
        int withLocalPath = (withUrl + localPathHash) * 31;
        String fileName = this.fileName;
        int fileNameHash = fileName != null ? fileName.hashCode() : 0;
        // The flag contributes 1 or 0 as the final term.
        return ((((((((withLocalPath + fileNameHash) * 31) + Long.valueOf(this.downloadedByte).hashCode()) * 31) + Long.valueOf(this.totalByte).hashCode()) * 31) + Long.valueOf(this.lastModifyTime).hashCode()) * 31) + (this.enablePartialDownload ? 1 : 0);
    }

    public final long getLastModifyTime() {
        return this.lastModifyTime;
    }

    public final boolean getEnablePartialDownload() {
        return this.enablePartialDownload;
    }

    public String toString() {
        // The id is labelled _id, after the column name, while the other labels match the field
        // names.
        return "DownloadInfo(_id=" + this.id + ", status=" + this.status + ", url=" + this.url + ", localPath=" + this.localPath +
                ", fileName=" + this.fileName + ", downloadedByte=" + this.downloadedByte + ", totalByte=" + this.totalByte +
                ", lastModifyTime=" + this.lastModifyTime + ", enablePartialDownload=" + this.enablePartialDownload + ")";
    }
}
