/*
 * Immutable snapshot of listen content for one language and version: a file host string plus the
 * media categories and track categories, each with their resources. ListenDataLoader.load returns
 * it inside a Result, and MediaRepository.saveListenData takes it whole. equals, hashCode and
 * toString all cover the same five fields in the same order.
 */
package com.coloros.relax.model.listen;

import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ListenData {
    private final String language;
    private final long version;
    private final String fileHost;
    private final List<MediaCategoryWithMediasAndResources> medias;
    private final List<TrackCategoryWithTracksAndResources> tracks;

    public ListenData(String language, long version, String fileHost, List<MediaCategoryWithMediasAndResources> medias, List<TrackCategoryWithTracksAndResources> tracks) {
        this.language = language;
        this.version = version;
        this.fileHost = fileHost;
        this.medias = medias;
        this.tracks = tracks;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final long getVersion() {
        return this.version;
    }

    public final String getFileHost() {
        return this.fileHost;
    }

    public final List<MediaCategoryWithMediasAndResources> getMedias() {
        return this.medias;
    }

    public final List<TrackCategoryWithTracksAndResources> getTracks() {
        return this.tracks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ListenData) {
            ListenData data = (ListenData) other;
            // Every field is compared null-tolerantly, and the two lists use List.equals, so
            // snapshots match only when both category lists hold equal elements in the same order.
            if (Intrinsics.areEqual((Object) this.language, (Object) data.language) && this.version == data.version && Intrinsics.areEqual((Object) this.fileHost, (Object) data.fileHost) && Intrinsics.areEqual(this.medias, data.medias) && Intrinsics.areEqual(this.tracks, data.tracks)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String language = this.language;
        // Each field is folded in with multiplier 31, and a null field adds 0; e.g. a null
        // language with version 1 gives (0 * 31 + 1) * 31 = 31 before fileHost is added.
        int result = ((language != null ? language.hashCode() : 0) * 31 + Long.hashCode(this.version)) * 31;
        String fileHost = this.fileHost;
        result = (result + (fileHost != null ? fileHost.hashCode() : 0)) * 31;
        List<MediaCategoryWithMediasAndResources> medias = this.medias;
        result = (result + (medias != null ? medias.hashCode() : 0)) * 31;
        List<TrackCategoryWithTracksAndResources> tracks = this.tracks;
        // The last field is added without a further multiply by 31, so the five fields take
        // exactly four multiplications.
        return result + (tracks != null ? tracks.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ListenData(language=" + this.language + ", version=" + this.version + ", fileHost=" + this.fileHost + ", medias=" + this.medias + ", tracks=" + this.tracks + ")";
    }
}
