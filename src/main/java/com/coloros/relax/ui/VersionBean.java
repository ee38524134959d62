/*
 * Immutable value holding a version code, version name, description text and total size, compared,
 * hashed and printed over all four fields.
 */
package com.coloros.relax.ui;

import kotlin.jvm.internal.Intrinsics;

public final class VersionBean {
    private final int versionCode;
    private final String versionName;
    private final String description;
    private final long totalSize;

    /**
     * Both strings are rejected with an exception when null, so the null branches in hashCode
     * never fire for objects built here; versionCode and totalSize are stored with no range check,
     * so zero or negative values pass through.
     */
    public VersionBean(int versionCode, String versionName, String description, long totalSize) {
        Intrinsics.checkParameterIsNotNull(versionName, "versionName");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
        this.totalSize = totalSize;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal only when all four fields match; versionCode has no getter, yet it still
            // decides equality and hashing.
            return (obj instanceof VersionBean) && this.versionCode == ((VersionBean) obj).versionCode && Intrinsics.areEqual((Object) this.versionName, (Object) ((VersionBean) obj).versionName) && Intrinsics.areEqual((Object) this.description, (Object) ((VersionBean) obj).description) && this.totalSize == ((VersionBean) obj).totalSize;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields fold in declared order with multiplier 31, e.g. versionCode 1 gives 31 before the
        // name's hash is added and the sum multiplied again.
        int hash = Integer.hashCode(this.versionCode) * 31;
        String versionName = this.versionName;
        int hash2 = (hash + (versionName != null ? versionName.hashCode() : 0)) * 31;
        String description = this.description;
        return ((hash2 + (description != null ? description.hashCode() : 0)) * 31) + Long.hashCode(this.totalSize);
    }

    @Override
    public String toString() {
        return "VersionBean(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", description=" + this.description + ", totalSize=" + this.totalSize + ")";
    }
}
