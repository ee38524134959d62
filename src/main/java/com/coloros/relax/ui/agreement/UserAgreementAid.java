/*
 * Immutable pair of an agreement identifier and an optional version code, compared and hashed by
 * value.
 */
package com.coloros.relax.ui.agreement;

import kotlin.jvm.internal.Intrinsics;

public final class UserAgreementAid {
    private final String aid;
    private final Integer versionCode;

    /**
     * aid must be non-null or an exception is thrown; versionCode may be null and is stored as
     * given.
     */
    public UserAgreementAid(String aid, Integer versionCode) {
        Intrinsics.checkParameterIsNotNull(aid, "aid");
        this.aid = aid;
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (this != obj) {
            return (obj instanceof UserAgreementAid) && Intrinsics.areEqual((Object) this.aid, (Object) ((UserAgreementAid) obj).aid) && Intrinsics.areEqual(this.versionCode, ((UserAgreementAid) obj).versionCode);
        }
        same = true;
        return same;
    }

    @Override
    public int hashCode() {
        String aid = this.aid;
        int hash = (aid != null ? aid.hashCode() : 0) * 31;
        Integer versionCode = this.versionCode;
        // Example: aid "a" hashes to 97, times 31 is 3007; versionCode 2 gives 3009, while a null
        // versionCode adds 0 and gives 3007.
        return hash + (versionCode != null ? versionCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserAgreementAid(aid=" + this.aid + ", versionCode=" + this.versionCode + ")";
    }
}
