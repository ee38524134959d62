/*
 * Immutable snapshot of one download: the parentId given by the caller, a status and a progress
 * number, compared by all three fields.
 */
package com.coloros.basic.result;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadInfo<IdType> {
    private final IdType parentId;

    private final DownloadInfo.Status status;

    private final int progress;

    /**
     * status must not be null; parentId may be, and progress is stored without any range check.
     */
    public DownloadInfo(IdType parentId, DownloadInfo.Status status, int progress) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.parentId = parentId;
        this.status = status;
        this.progress = progress;
    }

    public final DownloadInfo.Status getStatus() {
        return this.status;
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * Equal only when parentId, status and progress all match; instances of other classes are
     * never equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadInfo) {
                DownloadInfo otherInfo = (DownloadInfo) other;
                if (Intrinsics.areEqual(this.parentId, otherInfo.parentId) && Intrinsics.areEqual(this.status, otherInfo.status) && this.progress == otherInfo.progress) {
                    return true;
                }

            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Object parent = this.parentId;
        // Combines the fields as (parent * 31 + status) * 31 + progress, with 0 for a null
        // parentId, so equal objects hash alike.
        int result = (parent != null ? parent.hashCode() : 0) * 31;
        DownloadInfo.Status currentStatus = this.status;
        return (result + (currentStatus != null ? currentStatus.hashCode() : 0)) * 31 + Integer.hashCode(this.progress);
    }

    public String toString() {
        return "DownloadInfo(parentId=" + this.parentId + ", status=" + this.status + ", progress=" + this.progress + ")";
    }

    /**
     * Status of a download; equals compares these constants by identity.
     */
    public static enum Status {
        DOWNLOADING,
        PAUSED,
        ERROR,
        PREPARING,
        SUCCESS;

        private Status() {
        }
    }
}
