/*
 * Describes one download: the URL and optional file name go to BaseRequest, while the target file
 * and resume data (partial flag, bytes already saved, total size) stay here. Instances come only
 * from Builder, whose build() checks that the resume data fits together before calling the private
 * constructor. All fields are final, so a request cannot change after it is built.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import com.oplus.uxsupportlib.uxnetwork.BaseRequest;

import java.io.File;

public final class DownloadRequest extends BaseRequest {

    private final File file;
    private final boolean partialEnabled;
    private final long downloadedBytes;
    private final long totalBytes;

    public final static class Builder {

        private String fileName;
        private final File savingFile;
        private final String url;
        private boolean partialEnabled;
        private long downloadedBytes;
        private long totalBytes;

        /**
         * @param url        File url to download.
         * @param savingFile Local file to save the download to.
         */
        public Builder(String url, File savingFile) {
            this.url = url;
            this.savingFile = savingFile;
            // Total defaults to -1 when it is never set; build() compares it only when
            // downloadedBytes is positive, so a fresh download can leave the size unknown.
            this.totalBytes = -1;
        }

        public Builder enablePartialDownload(boolean enable) {
            partialEnabled = enable;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        public DownloadRequest build() {
            // Zero or negative downloadedBytes skips both checks. Example: downloadedBytes 500
            // with partial enabled needs totalBytes of at least 501, so leaving total at its
            // default -1 throws.
            if (downloadedBytes > 0) {
                if (!partialEnabled)
                    throw new IllegalArgumentException("You must enable partial " +
                            "download with a nonzero value of downloaded byte " + downloadedBytes + ".");
                if (totalBytes <= downloadedBytes)
                    throw new IllegalArgumentException("Value of total byte " + totalBytes + " must be " +
                            "greater than value of downloaded byte " + downloadedBytes);

            }

            // fileName stays null unless setFileName was called, and it is passed on as is.
            return new DownloadRequest(fileName, url, savingFile, partialEnabled,
                    downloadedBytes, totalBytes);
        }
    }


    private DownloadRequest(
            String fileName, String url, File file, boolean partialEnabled,
            long downloadedBytes, long totalBytes) {
        super(url, fileName);

        this.file = file;
        this.partialEnabled = partialEnabled;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;

    }

    public File getFile() {
        return file;
    }

    public boolean isPartialEnabled() {
        return partialEnabled;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
