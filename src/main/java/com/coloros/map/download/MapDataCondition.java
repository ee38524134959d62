/*
 * Immutable pair of a language and a version number, compared by value, so two conditions are
 * equal when both fields match; a null language matches only another null.
 */
package com.coloros.map.download;

import java.util.Objects;

public final class MapDataCondition {

    private final String language;
    private final long version;

    public MapDataCondition(String language, long version) {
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
        if (this != other) {
            if (other instanceof MapDataCondition) {
                MapDataCondition mapDataCondition = (MapDataCondition) other;
                return Objects.equals(this.language, mapDataCondition.language)
                        && this.version == mapDataCondition.version;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String language = this.language;
        // A null language contributes 0; for example, language null and version 5 hash to 0 * 31 +
        // Long.hashCode(5) = 5.
        return ((language != null ? language.hashCode() : 0) * 31) + Long.hashCode(this.version);
    }

    @Override
    public String toString() {
        return "MapDataCondition(language=" + this.language + ", version=" + this.version + ")";
    }
}
