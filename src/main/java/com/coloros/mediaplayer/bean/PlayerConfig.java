/*
 * Pairs a fixed media Uri with a Surface that can be dropped later, with equality, hashing and a
 * text form over both fields.
 */
package com.coloros.mediaplayer.bean;

import android.net.Uri;
import android.view.Surface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Video/Audio Player configuration
 */
public final class PlayerConfig {

    private final Uri uri;

    private Surface surface;

    public PlayerConfig(Uri mUri, Surface surface) {
        this.uri = mUri;
        this.surface = surface;
    }


    /**
     * Only drops this object's reference; the Surface itself is not released here. Because equals
     * and hashCode include the surface, clearing it changes both results.
     */
    public final void clearSurface() {
        if (surface != null) {
            surface = null;
        }
    }

    public final Uri getUri() {
        return uri;
    }

    public final Surface getSurface() {
        return surface;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object && (!(object instanceof PlayerConfig) || !Intrinsics.areEqual(this.uri, ((PlayerConfig) object).uri) || !Intrinsics.areEqual(this.surface, ((PlayerConfig) object).surface))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.uri != null ? this.uri.hashCode() : 0;
        result = result * 31 + (this.surface != null ? this.surface.hashCode() : 0);
        return result;
    }

    public String toString() {
        // The text is labelled MediaPlayerBean rather than the class name, and uses the mUri and
        // mSurface field names.
        return ("MediaPlayerBean(mUri=" + this.uri + ", mSurface=" + this.surface + ")");
    }

}
