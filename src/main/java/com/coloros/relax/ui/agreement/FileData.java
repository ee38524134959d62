/*
 * Holds a file's path, MD5 string and name, with value equality, hashing and text form over all
 * three; UserAgreementResponse reads the path and MD5 through the two getters.
 */
package com.coloros.relax.ui.agreement;

import kotlin.jvm.internal.Intrinsics;

public final class FileData {

    /**
     * No constructor or setter in this class assigns these three fields, so each stays null unless
     * set without going through its members.
     */
    private String filePath;

    private String md5;

    private String fileName;

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getMd5() {
        return this.md5;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (this != obj) {
            // Intrinsics.areEqual treats two nulls as equal, so two instances with all fields null
            // compare equal.
            return (obj instanceof FileData) && Intrinsics.areEqual((Object) this.filePath, (Object) ((FileData) obj).filePath) && Intrinsics.areEqual((Object) this.md5, (Object) ((FileData) obj).md5) && Intrinsics.areEqual((Object) this.fileName, (Object) ((FileData) obj).fileName);
        }
        same = true;
        return same;
    }

    @Override
    public int hashCode() {
        String filePath = this.filePath;
        // A null field adds 0, so all three null gives (0*31+0)*31+0 = 0.
        int hash = (filePath != null ? filePath.hashCode() : 0) * 31;
        String md5 = this.md5;
        int hash2 = (hash + (md5 != null ? md5.hashCode() : 0)) * 31;
        String fileName = this.fileName;
        return hash2 + (fileName != null ? fileName.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FileData(filePath=" + this.filePath + ", md5=" + this.md5 + ", fileName=" + this.fileName + ")";
    }
}
