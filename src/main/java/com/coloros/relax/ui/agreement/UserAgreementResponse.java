/*
 * Response body for one user agreement, whose nullable fields toUserAgreementData checks one by
 * one before turning them into an immutable UserAgreementData. The caller supplies the file host,
 * language and business version, which the response does not carry. A missing required value
 * produces an error log and a null result instead of an exception. status takes part only in
 * equality, hashing and toString, not in the conversion.
 */
package com.coloros.relax.ui.agreement;

import com.coloros.basic.utils.RelaxLogger;

import kotlin.jvm.internal.Intrinsics;

public final class UserAgreementResponse {
    /**
     * Every field starts null and no member of this class assigns them; they are only read.
     */
    private String id;
    private String aid;
    private Integer versionCode;
    private String versionName;
    private String status;
    private FileData file;

    /**
     * Returns null after logging at the first failed check, in the order fileHost, file path, MD5,
     * aid, versionCode, id; versionName may stay null. For example, a response with a file but no
     * md5 logs the md5 error and returns null before aid is ever checked.
     */
    public final UserAgreementData toUserAgreementData(String fileHost, String language, long bizVersion) {
        Intrinsics.checkParameterIsNotNull(language, "language");
        // Unlike language, fileHost is accepted as null and handled as a soft failure rather than
        // an exception.
        if (fileHost == null) {
            RelaxLogger relaxLogger = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger, "UserAgreementResponse", "Illegal fileHost  at " + this.aid + " for userAgreement.", null, 4, null);
            return null;
        }
        FileData fileData = this.file;
        // A missing file object also fails here, so later steps can rely on file being present.
        if ((fileData != null ? fileData.getFilePath() : null) == null) {
            RelaxLogger relaxLogger2 = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger2, "UserAgreementResponse", "Illegal path  at " + this.aid + " for userAgreement.", null, 4, null);
            return null;
        }
        FileData fileData2 = this.file;
        if ((fileData2 != null ? fileData2.getMd5() : null) == null) {
            RelaxLogger relaxLogger3 = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger3, "UserAgreementResponse", "Illegal md5 at " + this.aid + " for userAgreement.", null, 4, null);
            return null;
        }
        if (this.aid == null) {
            RelaxLogger relaxLogger4 = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger4, "UserAgreementResponse", "Receive null value at aid for userAgreement.", null, 4, null);
            return null;
        }
        if (this.versionCode == null) {
            RelaxLogger relaxLogger5 = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger5, "UserAgreementResponse", "Receive null value at aid for userAgreement.", null, 4, null);
            return null;
        }
        if (this.id == null) {
            RelaxLogger relaxLogger6 = RelaxLogger.instance;
            RelaxLogger.error$default(relaxLogger6, "UserAgreementResponse", "Receive null value at aid for userAgreement.", null, 4, null);
            return null;
        }
        // Every value below already passed a null check above, so these checks only narrow each
        // one to non-null before the record is built.
        String aid = this.aid;
        if (aid == null) {
            Intrinsics.throwNpe();
        }
        String id = this.id;
        if (id == null) {
            Intrinsics.throwNpe();
        }
        FileData fileData3 = this.file;
        String filePath = fileData3 != null ? fileData3.getFilePath() : null;
        if (filePath == null) {
            Intrinsics.throwNpe();
        }
        FileData fileData4 = this.file;
        String md5 = fileData4 != null ? fileData4.getMd5() : null;
        if (md5 == null) {
            Intrinsics.throwNpe();
        }
        Integer versionCode = this.versionCode;
        if (versionCode == null) {
            Intrinsics.throwNpe();
        }
        // versionCode is unboxed here; language and bizVersion pass through from the caller
        // unchanged.
        return new UserAgreementData(aid, id, bizVersion, language, fileHost, filePath, md5, versionCode.intValue(), this.versionName);
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (this != obj) {
            // The nested file is compared through FileData's own value equality, so responses with
            // separately built but equal file data still match.
            return (obj instanceof UserAgreementResponse) && Intrinsics.areEqual((Object) this.id, (Object) ((UserAgreementResponse) obj).id) && Intrinsics.areEqual((Object) this.aid, (Object) ((UserAgreementResponse) obj).aid) && Intrinsics.areEqual(this.versionCode, ((UserAgreementResponse) obj).versionCode) && Intrinsics.areEqual((Object) this.versionName, (Object) ((UserAgreementResponse) obj).versionName) && Intrinsics.areEqual((Object) this.status, (Object) ((UserAgreementResponse) obj).status) && Intrinsics.areEqual(this.file, ((UserAgreementResponse) obj).file);
        }
        same = true;
        return same;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int hash = (id != null ? id.hashCode() : 0) * 31;
        String aid = this.aid;
        int hash2 = (hash + (aid != null ? aid.hashCode() : 0)) * 31;
        Integer versionCode = this.versionCode;
        int hash3 = (hash2 + (versionCode != null ? versionCode.hashCode() : 0)) * 31;
        String versionName = this.versionName;
        int hash4 = (hash3 + (versionName != null ? versionName.hashCode() : 0)) * 31;
        String status = this.status;
        int hash5 = (hash4 + (status != null ? status.hashCode() : 0)) * 31;
        FileData fileData = this.file;
        // Includes the nested FileData's hash, so equal file contents give equal response hashes,
        // consistent with equals.
        return hash5 + (fileData != null ? fileData.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserAgreementResponse(id=" + this.id + ", aid=" + this.aid + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", status=" + this.status + ", file=" + this.file + ")";
    }
}
