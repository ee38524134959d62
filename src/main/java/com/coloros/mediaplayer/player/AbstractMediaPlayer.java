/*
 * Holds a player's current media format, which subclasses and callers read to choose between audio
 * and video behaviour. It also defines the callback contracts shared across the player package.
 * OnSourceChangedListener reports a source uri with a readiness flag, and PlayerCallback receives
 * prepared, completed and stopped events from playback and fade operations.
 */
package com.coloros.mediaplayer.player;

import android.net.Uri;

import com.coloros.mediaplayer.MediaFormat2;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractMediaPlayer {
    private MediaFormat2 mediaType;

    public interface OnSourceChangedListener {
        void onMediaChanged(RelaxMediaPlayerImpl player, Uri uri, boolean fromInit);
    }

    public interface PlayerCallback {
        static final DefaultCallbackHolder DEFAULT = DefaultCallbackHolder.INSTANCE;

        void onPrepared(AbstractMediaPlayer player);

        void onCompleted(AbstractMediaPlayer player);

        void onStopped(AbstractMediaPlayer player);

        public final static class DefaultCallbackHolder {
            static final DefaultCallbackHolder INSTANCE = new DefaultCallbackHolder();

            private DefaultCallbackHolder() {
            }
        };
    }

    /**
     * Declaration order matters. MediaPlayerImpl.getDuration uses compareTo and treats every state
     * from MEDIA_STATUS_PREPARED onward as having a usable duration.
     */
    public enum PlayerStatus {
        MEDIA_STATUS_IDLE,
        MEDIA_STATUS_INITIALIZED,
        MEDIA_STATUS_PREPARING,
        MEDIA_STATUS_PREPARED,
        MEDIA_STATUS_STARTED,
        MEDIA_STATUS_STOPPED,
        MEDIA_STATUS_PAUSED,
        MEDIA_STATUS_COMPLETED,
        MEDIA_STATUS_END,
        MEDIA_STATUS_ERROR;
    }

    public AbstractMediaPlayer(MediaFormat2 mMediaType) {
        Intrinsics.checkNotNullParameter(mMediaType, "mMediaType");
        this.mediaType = mMediaType;
    }

    public final MediaFormat2 getMediaType() {
        return this.mediaType;
    }

    /**
     * Format can change after construction: PlayerController uses this to switch a reused player
     * between MP3 and MP4.
     */
    public final void setMediaType(MediaFormat2 mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "<set-?>");
        this.mediaType = mediaType;
    }

    public abstract void pause(boolean withFadeOut);

    public abstract void setVolumeAndPlaying(boolean withFadeIn, float volumeLeft, float volumeRight);
}
