/*
 * Sets ListenViewState.hasNewMedia to a fixed value and returns null when the state already holds
 * that value. It is package-private and built through ListenViewState's factory; equality and
 * hashing go by the flag.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

final class NewMediaState implements Transformer<ListenViewState> {
    private final boolean hasNewMedia;

    public NewMediaState(boolean hasNewMedia) {
        this.hasNewMedia = hasNewMedia;
    }

    @Override
    public ListenViewState transform(ListenViewState listenViewState) {
        Intrinsics.checkNotNullParameter(listenViewState, "viewState");
        if (listenViewState.getHasNewMedia() != this.hasNewMedia) {
            // Mask 509 clears only bit 2, so hasNewMedia is the one field replaced and the other
            // arguments are ignored.
            return ListenViewState.copy$default(listenViewState, false, this.hasNewMedia, null, null, false, null, null, null, false, 509, null);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof NewMediaState) && this.hasNewMedia == ((NewMediaState) obj).hasNewMedia;
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean z = this.hasNewMedia;
        return (z ? 1 : 0) + 0;
    }

    @Override
    public String toString() {
        return "NewMediaState(hasNewMedia=" + this.hasNewMedia + ")";
    }
}
