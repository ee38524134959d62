/*
 * Carries a user agreement response whose fields may all be null, and converts it into
 * UserAgreementData. The conversion checks the required values in a fixed order. On the first
 * missing one it logs an error and returns null rather than a partial record.
 */
package com.coloros.relax.bean

import com.coloros.basic.utils.RelaxLogger

data class UserAgreementResponse(
    var id: String?,
    var aid: String?,
    var versionCode: Int?,
    var versionName: String?,
    var status: String?,
    var file: FileData?
) {
    /**
     * fileHost, language and bizVersion come from the caller, not the response; status is neither
     * checked nor copied.
     */
    fun toUserAgreementData(fileHost: String?, language: String, bizVersion: Long): UserAgreementData? {

        if (fileHost == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Illegal fileHost " +
                " at ${this.aid} for userAgreement.")
            return null
        }
        // A null file also fails here, because the safe call yields null.
        if (file?.filePath == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Illegal path " +
                " at ${this.aid} for userAgreement.")
            return null
        }

        if (file?.md5 == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Illegal md5" +
                " at ${this.aid} for userAgreement.")
            return null
        }
        if (this.aid == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Receive null value at aid for userAgreement.")
            return null
        }
        if (this.versionCode == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Receive null value at versionCode for userAgreement.")
            return null
        }
        if (this.id == null) {
            RelaxLogger.instance.error("UserAgreementResponse", "Receive null value at id for userAgreement.")
            return null
        }

        // The !! assertions are needed because var properties cannot be smart-cast; the checks
        // above make them hold.
        return UserAgreementData(this.aid!!, this.id!!, bizVersion, language, fileHost,
            file?.filePath!!, file?.md5!!, versionCode!!, versionName)
    }
}
