/*
 * Sets ListenViewState.hasNewTrack to a fixed value and returns null when the state already holds
 * that value. It is package-private and built through ListenViewState's factory; equality and
 * hashing go by the flag.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

final class NewTrackState implements Transformer<ListenViewState> {
    private final boolean hasNewTrack;

    public NewTrackState(boolean hasNewTrack) {
        this.hasNewTrack = hasNewTrack;
    }

    @Override
    public ListenViewState transform(ListenViewState listenViewState) {
        Intrinsics.checkNotNullParameter(listenViewState, "viewState");
        if (listenViewState.getHasNewTrack() != this.hasNewTrack) {
            // Mask 510 clears only bit 1, so hasNewTrack is the one field replaced; the false and
            // null values passed for the others are ignored.
            return ListenViewState.copy$default(listenViewState, this.hasNewTrack, false, null, null, false, null, null, null, false, 510, null);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof NewTrackState) && this.hasNewTrack == ((NewTrackState) obj).hasNewTrack;
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean z = this.hasNewTrack;
        return (z ? 1 : 0) + 0;
    }

    @Override
    public String toString() {
        return "NewTrackState(hasNewTrack=" + this.hasNewTrack + ")";
    }
}
