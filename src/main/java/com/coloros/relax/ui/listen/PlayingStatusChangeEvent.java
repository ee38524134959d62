/*
 * Transformer that moves the view state's playing status to a new value. It returns a copied state
 * when the move is accepted and null when it is not. A move to PLAYING or STOP is accepted
 * whenever the status differs, while PAUSED is accepted only from PLAYING. Equality and hashing
 * use the single status field.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.PlayingStatus;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * 音频播放状态变化事件
 */
public final class PlayingStatusChangeEvent implements Transformer<ListenViewState> {
    private final PlayingStatus playingStatus;

    public PlayingStatusChangeEvent(PlayingStatus playingStatus) {
        Intrinsics.checkNotNullParameter(playingStatus, "playingStatus");
        this.playingStatus = playingStatus;
    }

    @Override
    public ListenViewState transform(ListenViewState viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        // A status equal to the one the view already holds is never accepted.
        boolean isChanged = viewState.getPlayingStatus() != playingStatus;

        if (isChanged) {
            switch (playingStatus) {
                case PLAYING: break;
                // e.g. STOP to PAUSED is dropped and yields null, while PLAYING to PAUSED goes
                // through.
                case PAUSED: {
                    isChanged = viewState.getPlayingStatus() == PlayingStatus.PLAYING;
                    break;
                }

                case STOP: {
                    isChanged = true;
                    break;
                }

                // Any status other than the three handled throws, even when it differs from the
                // current one.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        // Only the playing status is replaced in the copy.
        return isChanged
                ? ListenViewState.copy$default(viewState, false, false, playingStatus, null,
                    false, null, null, null, false, 507, null) : null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof PlayingStatusChangeEvent) {
            PlayingStatusChangeEvent instance = (PlayingStatusChangeEvent) other;
            return Intrinsics.areEqual(playingStatus, instance.playingStatus);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hashcode = 0;
        if (playingStatus != null) {
            hashcode = playingStatus.hashCode();
        }
        return hashcode;
    }

    @Override
    public String toString() {
        return "PlayingStatusChangeEvent(playingStatus=" + playingStatus + ")";
    }
}
