/*
 * Immutable, serializable record of one user agreement: its identifiers, the business version and
 * language it was fetched for, the file host and path with an MD5 string, and the version code and
 * name. UserAgreementResponse.toUserAgreementData builds it only after checking the required
 * response fields. Equality, hashing and text form cover all nine fields, including those with no
 * getter.
 */
package com.coloros.relax.ui.agreement;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class UserAgreementData implements Serializable {

    /**
     * No getter exposes aid; it matters only for equality, hashing and toString.
     */
    private final String aid;

    /**
     * Like aid, id has no getter and serves only equality, hashing and toString.
     */
    private final String id;

    /**
     * Supplied by the caller of toUserAgreementData rather than read from the response body.
     */
    private final long bizVersion;
    private final String language;
    /**
     * Supplied by the caller, while filePath comes from the response's file data.
     */
    private final String fileHost;

    private final String filePath;

    /**
     * Taken from FileData's md5; no getter exposes it here.
     */
    private final String fileMd5;

    private final int versionCode;

    /**
     * The only field that may be null, since the constructor does not check it.
     */
    private final String versionName;

    /**
     * All strings except versionName must be non-null or an exception is thrown; bizVersion and
     * versionCode are stored without range checks.
     */
    public UserAgreementData(String aid, String id, long bizVersion, String language, String fileHost, String filePath, String fileMd5, int versionCode, String versionName) {
        Intrinsics.checkParameterIsNotNull(aid, "aid");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(language, "language");
        Intrinsics.checkParameterIsNotNull(fileHost, "fileHost");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(fileMd5, "fileMd5");
        this.aid = aid;
        this.id = id;
        this.bizVersion = bizVersion;
        this.language = language;
        this.fileHost = fileHost;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public final long getBizVersion() {
        return this.bizVersion;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getFileHost() {
        return this.fileHost;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (this != obj) {
            // Equal only when all nine fields match, so two records differing only in fileMd5 or
            // versionName are unequal.
            return (obj instanceof UserAgreementData) && Intrinsics.areEqual((Object) this.aid, (Object) ((UserAgreementData) obj).aid) && Intrinsics.areEqual((Object) this.id, (Object) ((UserAgreementData) obj).id) && this.bizVersion == ((UserAgreementData) obj).bizVersion && Intrinsics.areEqual((Object) this.language, (Object) ((UserAgreementData) obj).language) && Intrinsics.areEqual((Object) this.fileHost, (Object) ((UserAgreementData) obj).fileHost) && Intrinsics.areEqual((Object) this.filePath, (Object) ((UserAgreementData) obj).filePath) && Intrinsics.areEqual((Object) this.fileMd5, (Object) ((UserAgreementData) obj).fileMd5) && this.versionCode == ((UserAgreementData) obj).versionCode && Intrinsics.areEqual((Object) this.versionName, (Object) ((UserAgreementData) obj).versionName);
        }
        same = true;
        return same;
    }

    @Override
    public int hashCode() {
        String aid = this.aid;
        int hash = (aid != null ? aid.hashCode() : 0) * 31;
        String id = this.id;
        // bizVersion goes through Long.hashCode, which XORs the high and low 32 bits, e.g.
        // bizVersion 5 adds 5, while 2^32 + 1 also adds 1 XOR 1 = 0.
        int hash2 = ((hash + (id != null ? id.hashCode() : 0)) * 31) + Long.hashCode(this.bizVersion);
        String language = this.language;
        int hash3 = (hash2 + (language != null ? language.hashCode() : 0)) * 31;
        String fileHost = this.fileHost;
        int hash4 = (hash3 + (fileHost != null ? fileHost.hashCode() : 0)) * 31;
        String filePath = this.filePath;
        int hash5 = (hash4 + (filePath != null ? filePath.hashCode() : 0)) * 31;
        String fileMd5 = this.fileMd5;
        int hash6 = ((hash5 + (fileMd5 != null ? fileMd5.hashCode() : 0)) * 31) + Integer.hashCode(this.versionCode);
        String versionName = this.versionName;
        // Only versionName can be null for a constructed instance, and then it adds 0.
        return hash6 + (versionName != null ? versionName.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserAgreementData(aid=" + this.aid + ", id=" + this.id + ", bizVersion=" + this.bizVersion + ", language=" + this.language + ", fileHost=" + this.fileHost + ", filePath=" + this.filePath + ", fileMd5=" + this.fileMd5 + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ")";
    }
}
