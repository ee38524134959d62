/*
 * Mutable record of a package name, a local version string, a status code and the last language.
 * Its getters and setters keep the m prefix in their names.
 */
package com.coloros.relax.bean;

public class FileStatus {

    private String mPackageName;
    private String mLocalVersion;
    private int mStatus;
    private String mLastLanguage;

    /**
     * Arguments run status, package name, last language, local version, which differs from the
     * field order. Swapping the two trailing strings would compile silently.
     */
    public FileStatus(int status, String packageName, String lastLanguage, String localVersion) {
        this.mStatus = status;
        this.mPackageName = packageName;
        this.mLastLanguage = lastLanguage;
        this.mLocalVersion = localVersion;
    }

    public String getmLastLanguage() {
        return mLastLanguage;
    }

    public String getmLocalVersion() {
        return mLocalVersion;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmLastLanguage(String lastLanguage) {
        this.mLastLanguage = lastLanguage;
    }

    public void setmLocalVersion(String localVersion) {
        this.mLocalVersion = localVersion;
    }

    public void setmPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }
}
