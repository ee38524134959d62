/*
 * Immutable snapshot of the listen screen. It holds new-content flags, playback status and media,
 * custom info, selected tracks, the limited-time setting and a slip-up flag. Transformers such as
 * NewTrackState, NewMediaState and LimitedTimeState take the current snapshot and return either
 * null or a copy built through copy$default, whose mask says which fields keep their old values.
 * playingStatus, selectedTracks and limitedTime are checked non-null on construction and on copy,
 * while playingMedia and customInfo may be null.
 */
package com.coloros.relax.ui.listen;

import android.util.SparseArray;

import com.coloros.basic.ui.Transformable;
import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.ListenLimitedTime;
import com.coloros.relax.bean.MediaCustomInfoWithVolume;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.PlayingStatus;
import com.coloros.relax.bean.TrackWithResources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ListenViewState implements Transformable {
    /**
     * Shared factory for the transformers that change this state.
     */
    public static final ListenViewStateFactory Companion = new ListenViewStateFactory(null);
    private final boolean hasNewTrack;
    private final boolean hasNewMedia;
    private final PlayingStatus playingStatus;
    /**
     * May be null until a media item is set; see isMediaReady.
     */
    private final MediaWithResources playingMedia;
    private final boolean hasMediaPlayed;
    private final MediaCustomInfoWithVolume customInfo;
    /**
     * Stored as passed and handed on by copy$default, so every state built from this one shares
     * the same SparseArray, and a change to it shows through all of them.
     */
    private final SparseArray<TrackWithResources> selectedTracks;
    private final ListenLimitedTime limitedTime;
    private final boolean hasSlipUp;

    public ListenViewState(boolean hasNewTrack, boolean hasNewMedia, PlayingStatus playingStatus, MediaWithResources mediaWithResources, boolean hasMediaPlayed, MediaCustomInfoWithVolume mediaCustomInfoWithVolume, SparseArray<TrackWithResources> sparseArray, ListenLimitedTime listenLimitedTime, boolean hasSlipUp) {
        // Fails fast on the three required references; the other object fields accept null.
        Intrinsics.checkNotNullParameter(playingStatus, "playingStatus");
        Intrinsics.checkNotNullParameter(sparseArray, "selectedTracks");
        Intrinsics.checkNotNullParameter(listenLimitedTime, "limitedTime");
        this.hasNewTrack = hasNewTrack;
        this.hasNewMedia = hasNewMedia;
        this.playingStatus = playingStatus;
        this.playingMedia = mediaWithResources;
        this.hasMediaPlayed = hasMediaPlayed;
        this.customInfo = mediaCustomInfoWithVolume;
        this.selectedTracks = sparseArray;
        this.limitedTime = listenLimitedTime;
        this.hasSlipUp = hasSlipUp;
    }

    /**
     * Bit n of mask set means field n is kept from the current state. For example, mask = 511 keeps all
     * nine fields, and mask = 509 (bit 2 clear) replaces only hasNewMedia. The nulls passed for
     * masked fields are ignored.
     */
    public static ListenViewState copy$default(ListenViewState listenViewState, boolean hasNewTrack, boolean hasNewMedia, PlayingStatus playingStatus, MediaWithResources mediaWithResources, boolean hasMediaPlayed, MediaCustomInfoWithVolume mediaCustomInfoWithVolume, SparseArray sparseArray, ListenLimitedTime listenLimitedTime, boolean hasSlipUp, int mask, Object marker) {
        // Bit values in order: 1 hasNewTrack, 2 hasNewMedia, 4 playingStatus, 8 playingMedia, 16
        // hasMediaPlayed, 32 customInfo, 64 selectedTracks, 128 limitedTime, 256 hasSlipUp. The
        // marker argument is not read.
        return listenViewState.copy((mask & 1) != 0 ? listenViewState.hasNewTrack : hasNewTrack, (mask & 2) != 0 ? listenViewState.hasNewMedia : hasNewMedia, (mask & 4) != 0 ? listenViewState.playingStatus : playingStatus, (mask & 8) != 0 ? listenViewState.playingMedia : mediaWithResources, (mask & 16) != 0 ? listenViewState.hasMediaPlayed : hasMediaPlayed, (mask & 32) != 0 ? listenViewState.customInfo : mediaCustomInfoWithVolume, (mask & 64) != 0 ? listenViewState.selectedTracks : sparseArray, (mask & 128) != 0 ? listenViewState.limitedTime : listenLimitedTime, (mask & 256) != 0 ? listenViewState.hasSlipUp : hasSlipUp);
    }

    public final boolean getHasNewTrack() {
        return this.hasNewTrack;
    }

    public final boolean getHasNewMedia() {
        return this.hasNewMedia;
    }

    public final PlayingStatus getPlayingStatus() {
        return this.playingStatus;
    }

    public final MediaWithResources getPlayingMedia() {
        return this.playingMedia;
    }

    public final boolean getHasMediaPlayed() {
        return this.hasMediaPlayed;
    }

    public final MediaCustomInfoWithVolume getCustomInfo() {
        return this.customInfo;
    }

    public final SparseArray<TrackWithResources> getSelectedTracks() {
        return this.selectedTracks;
    }

    public final ListenLimitedTime getLimitedTime() {
        return this.limitedTime;
    }

    public final boolean getHasSlipUp() {
        return this.hasSlipUp;
    }

    /**
     * True only when both playingMedia and customInfo are set; either one being null means not
     * ready.
     */
    public final boolean isMediaReady() {
        return (this.playingMedia != null) && this.customInfo != null;
    }

    /**
     * Goes through the constructor, so the same three null checks apply to every copy.
     */
    public final ListenViewState copy(boolean hasNewTrack, boolean hasNewMedia, PlayingStatus playingStatus, MediaWithResources mediaWithResources, boolean hasMediaPlayed, MediaCustomInfoWithVolume mediaCustomInfoWithVolume, SparseArray<TrackWithResources> sparseArray, ListenLimitedTime listenLimitedTime, boolean hasSlipUp) {
        Intrinsics.checkNotNullParameter(playingStatus, "playingStatus");
        Intrinsics.checkNotNullParameter(sparseArray, "selectedTracks");
        Intrinsics.checkNotNullParameter(listenLimitedTime, "limitedTime");
        return new ListenViewState(hasNewTrack, hasNewMedia, playingStatus, mediaWithResources, hasMediaPlayed, mediaCustomInfoWithVolume, sparseArray, listenLimitedTime, hasSlipUp);
    }

    /**
     * Compares all nine fields; Intrinsics.areEqual handles nulls in the nullable ones.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ListenViewState) && this.hasNewTrack == ((ListenViewState) obj).hasNewTrack && this.hasNewMedia == ((ListenViewState) obj).hasNewMedia && Intrinsics.areEqual(this.playingStatus, ((ListenViewState) obj).playingStatus) && Intrinsics.areEqual(this.playingMedia, ((ListenViewState) obj).playingMedia) && this.hasMediaPlayed == ((ListenViewState) obj).hasMediaPlayed && Intrinsics.areEqual(this.customInfo, ((ListenViewState) obj).customInfo) && Intrinsics.areEqual(this.selectedTracks, ((ListenViewState) obj).selectedTracks) && Intrinsics.areEqual(this.limitedTime, ((ListenViewState) obj).limitedTime) && this.hasSlipUp == ((ListenViewState) obj).hasSlipUp;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting true as 1 and false or
     * null as 0. hasSlipUp is added last without a multiplier, so toggling it alone changes the
     * hash by exactly 1.
     */
    @Override
    public int hashCode() {
        int i = this.hasNewTrack ? 1 : 0;
        int hashCode = (i * 31) + (this.hasNewMedia ? 1 : 0);
        PlayingStatus playingStatus2 = this.playingStatus;
        int i4 = 0;
        int hashCode2 = ((hashCode * 31) + (playingStatus2 != null ? playingStatus2.hashCode() : 0)) * 31;
        MediaWithResources mediaWithResources = this.playingMedia;
        int hashCode3 = ((hashCode2 + (mediaWithResources != null ? mediaWithResources.hashCode() : 0)) * 31) + (this.hasMediaPlayed ? 1 : 0);
        MediaCustomInfoWithVolume mediaCustomInfoWithVolume = this.customInfo;
        int hashCode4 = ((hashCode3 * 31) + (mediaCustomInfoWithVolume != null ? mediaCustomInfoWithVolume.hashCode() : 0)) * 31;
        SparseArray<TrackWithResources> sparseArray = this.selectedTracks;
        int hashCode5 = (hashCode4 + (sparseArray != null ? sparseArray.hashCode() : 0)) * 31;
        ListenLimitedTime listenLimitedTime = this.limitedTime;
        if (listenLimitedTime != null) {
            i4 = listenLimitedTime.hashCode();
        }
        return ((hashCode5 + i4) * 31) + (this.hasSlipUp ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ListenViewState(hasNewTrack=" + this.hasNewTrack + ", hasNewMedia=" + this.hasNewMedia + ", playingStatus=" + this.playingStatus + ", playingMedia=" + this.playingMedia + ", hasMediaPlayed=" + this.hasMediaPlayed + ", customInfo=" + this.customInfo + ", selectedTracks=" + this.selectedTracks + ", limitedTime=" + this.limitedTime + ", hasSlipUp=" + this.hasSlipUp + ")";
    }

    /**
     * NewTrackState and NewMediaState are package-private, so outside the package these methods
     * are the way to obtain them.
     */
    public static final class ListenViewStateFactory {
        private ListenViewStateFactory() {
        }

        public ListenViewStateFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The returned transformer yields null when hasNewTrack already matches the argument.
         */
        public final Transformer<ListenViewState> createNewTrackState(boolean hasNewTrack) {
            return new NewTrackState(hasNewTrack);
        }

        /**
         * The returned LimitedTimeState yields a copy on every transform.
         */
        public final LimitedTimeState createLimitedTimeState(ListenLimitedTime listenLimitedTime) {
            Intrinsics.checkNotNullParameter(listenLimitedTime, "limitedTime");
            return new LimitedTimeState(listenLimitedTime);
        }

        /**
         * Wraps the given status in a PlayingStatusChangeEvent.
         */
        public final PlayingStatusChangeEvent createPlayingStatusState(PlayingStatus status) {
            Intrinsics.checkNotNullParameter(status, "status");
            return new PlayingStatusChangeEvent(status);
        }

        /**
         * The returned transformer yields null when hasNewMedia already matches the argument.
         */
        public final Transformer<ListenViewState> createNewMediaState(boolean hasNewMedia) {
            return new NewMediaState(hasNewMedia);
        }
    }
}
