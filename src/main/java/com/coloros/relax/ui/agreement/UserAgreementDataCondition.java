/*
 * Immutable value of language, version code and business version, compared and hashed by value;
 * these are the same three values UserAgreementData exposes through its getters.
 */
package com.coloros.relax.ui.agreement;

import kotlin.jvm.internal.Intrinsics;

public final class UserAgreementDataCondition {
    private final String language;
    private final int versionCode;
    private final long bizVersion;

    /**
     * language must be non-null or an exception is thrown; both numbers accept any value,
     * including zero or negative.
     */
    public UserAgreementDataCondition(String language, int versionCode, long bizVersion) {
        Intrinsics.checkParameterIsNotNull(language, "language");
        this.language = language;
        this.versionCode = versionCode;
        this.bizVersion = bizVersion;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final long getBizVersion() {
        return this.bizVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // All three must match, e.g. the same language and versionCode with bizVersion 1
            // versus 2 are unequal.
            return (obj instanceof UserAgreementDataCondition) && Intrinsics.areEqual((Object) this.language, (Object) ((UserAgreementDataCondition) obj).language) && this.versionCode == ((UserAgreementDataCondition) obj).versionCode && this.bizVersion == ((UserAgreementDataCondition) obj).bizVersion;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String language = this.language;
        // Example: language "en" hashes to 101*31+110 = 3241; times 31 is 100471, plus versionCode
        // 1 is 100472; times 31 is 3114632, plus bizVersion 2 gives 3114634.
        return ((((language != null ? language.hashCode() : 0) * 31) + Integer.hashCode(this.versionCode)) * 31) + Long.hashCode(this.bizVersion);
    }

    @Override
    public String toString() {
        return "UserAgreementDataCondition(language=" + this.language + ", versionCode=" + this.versionCode + ", bizVersion=" + this.bizVersion + ")";
    }
}
