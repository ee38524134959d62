/*
 * Immutable pair of a language and a numeric version, compared by both fields.
 * MediaRepository.getDataCondition returns one, and ListenDataLoader.load takes one as the input
 * for fetching a ListenData.
 */
package com.coloros.relax.model.listen;

import kotlin.jvm.internal.Intrinsics;

public final class DataCondition {
    private final String language;
    private final long version;

    public DataCondition(String language, long version) {
        this.language = language;
        this.version = version;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final long getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof DataCondition) {
            DataCondition condition = (DataCondition) other;
            // Intrinsics.areEqual compares language without failing on null, so two conditions
            // that both have a null language are equal when their versions match.
            if (Intrinsics.areEqual((Object) this.language, (Object) condition.language) && this.version == condition.version) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String language = this.language;
        // A null language adds 0 to the hash, which keeps the hash in step with the null-tolerant
        // equals; e.g. null language with version 5 hashes to 0 * 31 + 5 = 5.
        int hash = language != null ? language.hashCode() : 0;
        return hash * 31 + Long.hashCode(this.version);
    }

    @Override
    public String toString() {
        return "DataCondition(language=" + this.language + ", version=" + this.version + ")";
    }
}
