/*
 * Callback that MediaPlayerImpl.startCrossfade attaches to the incoming player's fade-in. When
 * that fade completes or is stopped, it re-applies the owner's stored left and right volume to the
 * reporting player if the incoming player is MP3. It then clears the owner's playing flag, which
 * ends the crossfade phase for isFadeActive.
 */
package com.coloros.mediaplayer.player;

import com.coloros.mediaplayer.MediaFormat2;

public final class CrossfadeListener implements AbstractMediaPlayer.PlayerCallback {
    private final RelaxMediaPlayerImpl otherPlayer;
    private final MediaPlayerImpl mediaPlayer;

    CrossfadeListener(RelaxMediaPlayerImpl otherPlayer, MediaPlayerImpl mediaPlayer) {
        this.otherPlayer = otherPlayer;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onPrepared(AbstractMediaPlayer player) {
    }

    @Override
    public void onCompleted(AbstractMediaPlayer player) {
        if (player != null) {
            RelaxMediaPlayerImpl otherPlayer = this.otherPlayer;
            if (otherPlayer.getMediaType() == MediaFormat2.MP3) {
                // The volume is read from the owner when the fade ends, so a setVolume call made
                // during the fade still applies.
                player.setVolumeAndPlaying(false, MediaPlayerImpl.getVolumeLeft(mediaPlayer),
                    MediaPlayerImpl.getVolumeRight(mediaPlayer));
            }
            MediaPlayerImpl.setPlayingFlag(mediaPlayer, false);
        }
    }

    @Override
    public void onStopped(AbstractMediaPlayer player) {
        if (player != null) {
            RelaxMediaPlayerImpl otherPlayer = this.otherPlayer;
            if (otherPlayer.getMediaType() == MediaFormat2.MP3) {
                player.setVolumeAndPlaying(false,
                    MediaPlayerImpl.getVolumeLeft(mediaPlayer),
                    MediaPlayerImpl.getVolumeRight(mediaPlayer));
            }
            MediaPlayerImpl.setPlayingFlag(mediaPlayer, false);
        }
    }
}
