/*
 * Pairs two RelaxMediaPlayerImpl slots to crossfade a source into itself. prepare loads the same
 * config into both: the active slot gets the surface and the caller's autoPlay, and the standby
 * slot stays silent. startCrossfade fades the active slot out and the standby slot in over 4000,
 * then swaps activeIndex so the incoming slot becomes current. The playing flag marks a running
 * crossfade from startCrossfade until CrossfadeListener clears it, and pause and setVolume check
 * it. The crossfade flag selects which media type may crossfade: MP3 when it is true, MP4 when it
 * is false.
 */
package com.coloros.mediaplayer.player;

import android.media.MediaPlayer;

import com.coloros.mediaplayer.MediaFormat2;
import com.coloros.mediaplayer.MediaPlayerController;
import com.coloros.mediaplayer.bean.PlayerConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaPlayerImpl extends AbstractMediaPlayer {
    public static final Companion companion = new Companion(null);
    private boolean crossfade;
    private AbstractMediaPlayer.OnSourceChangedListener sourceChangedListener;
    private MediaPlayerController.CompletionListener firstFrameListener;
    /**
     * Indexed by activeIndex and 1 - activeIndex. Entries are created in prepare and stay null
     * before it runs.
     */
    private final RelaxMediaPlayerImpl[] players;
    private boolean playing;
    /**
     * Cache that getDuration fills and prepare resets to 0.
     */
    private long duration;
    /**
     * Always 0 or 1. Only swapPlayers flips it, and prepare resets it to 0.
     */
    private int activeIndex;
    private float volumeLeft;
    private float volumeRight;

    public MediaPlayerImpl(MediaFormat2 mediaType, AbstractMediaPlayer.OnSourceChangedListener sourceChangedListener, MediaPlayerController.CompletionListener firstFrameListener) {
        super(mediaType);
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        this.sourceChangedListener = sourceChangedListener;
        this.firstFrameListener = firstFrameListener;
        this.players = new RelaxMediaPlayerImpl[2];
    }

    /**
     * Used by CrossfadeListener to read the stored volume after a fade.
     */
    public static final float getVolumeLeft(MediaPlayerImpl mediaPlayer) {
        return mediaPlayer.volumeLeft;
    }

    public static final void setPlayingFlag(MediaPlayerImpl mediaPlayer, boolean playing) {
        mediaPlayer.playing = playing;
    }

    public static final float getVolumeRight(MediaPlayerImpl mediaPlayer) {
        return mediaPlayer.volumeRight;
    }

    /**
     * Relies on there being exactly two slots: 0 maps to 1 and 1 maps to 0.
     */
    private int nextIndex() {
        return 1 - this.activeIndex;
    }

    private RelaxMediaPlayerImpl currentPlayer() {
        return players[activeIndex];
    }

    private RelaxMediaPlayerImpl otherPlayer() {
        return players[nextIndex()];
    }

    private boolean isFadeActive() {
        if (crossfade) {
            return getMediaType() == MediaFormat2.MP3 && playing;
        } else {
            return getMediaType() == MediaFormat2.MP4 && playing;
        }
    }

    private void swapPlayers() {
        activeIndex = nextIndex();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.volumeLeft = leftVolume;
        this.volumeRight = rightVolume;
        // During a crossfade, the current slot's fade animator is cleared so the explicit level
        // replaces the fade's. The other slot keeps fading.
        if (playing) {
            RelaxMediaPlayerImpl player = currentPlayer();
            if (player != null) {
                player.clearFadeAnimator();
            }
        }
        RelaxMediaPlayerImpl player = currentPlayer();
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void prepare(PlayerConfig mediaPlayerBean, boolean autoPlay) {
        Intrinsics.checkNotNullParameter(mediaPlayerBean, "mediaPlayerBean");
        // Every prepare starts again from slot 0 and forgets the cached duration, even if slot 1
        // was active after a crossfade.
        activeIndex = 0;
        duration = 0L;
        if (players[0] == null) {
            players[0] = new RelaxMediaPlayerImpl(getMediaType(),
                sourceChangedListener, firstFrameListener);
        }
        RelaxMediaPlayerImpl player = players[activeIndex];
        if (player != null) {
            player.setUseSurface(true);
            player.prepare(mediaPlayerBean, autoPlay);
        }

        if (players[nextIndex()] == null) {
            players[nextIndex()] = new RelaxMediaPlayerImpl(getMediaType(),
                sourceChangedListener, firstFrameListener);
        }
        RelaxMediaPlayerImpl player2 = players[nextIndex()];
        if (player2 != null) {
            // The standby slot loads the same config with no surface and no auto-play, ready for
            // startCrossfade to seek it to 0 and fade it in.
            player2.setUseSurface(false);
            player2.prepare(mediaPlayerBean, false);
        }
    }

    // 要求淡出时，当前播放器在未淡入淡出时淡出，另一个播放器只在淡入淡出期间淡出；其余直接暂停
    @Override
    public void pause(boolean withFadeOut) {
        int i = 0;
        for (int length = players.length; i < length; i++) {
            boolean fadeOut = true;
            // Example: with withFadeOut true during a crossfade, the active slot, which is fading
            // in after the swap, pauses at once. The other slot, which is fading out, pauses with
            // a fade.
            if (i == activeIndex) {
                RelaxMediaPlayerImpl simplePlayer = players[i];
                if (simplePlayer == null) {
                    continue;
                }
                if (isFadeActive() || !withFadeOut) {
                    fadeOut = false;
                }
                simplePlayer.pause(fadeOut);
            } else {
                RelaxMediaPlayerImpl simplePlayer = players[i];
                if (simplePlayer == null) {
                    continue;
                }
                if (!isFadeActive() || !withFadeOut) {
                    fadeOut = false;
                }
                simplePlayer.pause(fadeOut);
            }
        }
    }

    @Override
    public void setVolumeAndPlaying(boolean withFadeIn, float volumeLeft, float volumeRight) {
        // Stores the level first so that updateVolume and CrossfadeListener reuse it, then applies
        // it through the current slot.
        setVolume(volumeLeft, volumeRight);
        RelaxMediaPlayerImpl player = currentPlayer();
        if (player != null) {
            player.setVolumeAndPlaying(withFadeIn, volumeLeft, volumeRight);
        }
    }

    public final void startCrossfade() {
        // Returns without doing anything when canCrossfade fails or prepare has not created the
        // standby slot.
        if (!canCrossfade() || otherPlayer() == null) {
            return;
        }
        playing = true;
        RelaxMediaPlayerImpl player = currentPlayer();
        if (player != null) {
            // The outgoing slot fades over 4000. Its callback uses this object's media type, so
            // the slot is paused at the end only for MP3.
            player.fadeOut(new AbstractMediaPlayer.PlayerCallback() {
                @Override
                public void onPrepared(AbstractMediaPlayer player) {
                }

                @Override
                public void onCompleted(AbstractMediaPlayer player) {
                    if (player != null && getMediaType() == MediaFormat2.MP3) {
                        player.pause(false);
                    }
                }

                @Override
                public void onStopped(AbstractMediaPlayer player) {
                    if (player != null && getMediaType() == MediaFormat2.MP3) {
                        player.pause(false);
                    }
                }
            }, 4000L);
        }
        RelaxMediaPlayerImpl nextPlayer = otherPlayer();
        if (nextPlayer != null) {
            nextPlayer.setStatus(AbstractMediaPlayer.PlayerStatus.MEDIA_STATUS_STARTED);
            MediaPlayer mediaPlayer = nextPlayer.getMediaPlayer();
            if (mediaPlayer != null) {
                // The standby copy restarts from the beginning, and MP3 starts at volume 0 so the
                // fade-in begins silent.
                mediaPlayer.seekTo(0);
            }
            if (nextPlayer.getMediaType() == MediaFormat2.MP3) {
                nextPlayer.playWithVolume(false, 0.0F);
            }
            // Fades to the stored volume over the same 4000 as the fade-out, so the two fades
            // overlap fully.
            nextPlayer.fadeToVolume(
                (AbstractMediaPlayer.PlayerCallback) (new CrossfadeListener(nextPlayer, this)),
                volumeLeft, volumeRight, 4000L);
            RelaxMediaPlayerImpl player2 = currentPlayer();
            // Auto-play moves to the incoming slot and is cleared on the outgoing one before the
            // swap, so only the new current slot carries it.
            nextPlayer.setAutoPlay(player2 != null ? player2.getAutoPlay() : false);
            RelaxMediaPlayerImpl autoPlayFalsePlayer = currentPlayer();
            if (autoPlayFalsePlayer != null) {
                autoPlayFalsePlayer.setAutoPlay(false);
            }
            // After the swap, currentPlayer returns the incoming slot, so setVolume, updateVolume
            // and the next crossfade all act on it.
            swapPlayers();
        }
    }

    public final void setCrossfade(boolean crossfadeEnabled) {
        crossfade = crossfadeEnabled;
    }

    public void stop() {
        for (RelaxMediaPlayerImpl player : players) {
            if (player != null) {
                player.stop();
            }
        }
    }

    /**
     * Re-applies the stored volume to the current slot, fading in when asked.
     */
    public void updateVolume(boolean withFadeIn) {
        RelaxMediaPlayerImpl player = currentPlayer();
        if (player != null) {
            player.setVolumeAndPlaying(withFadeIn, volumeLeft, volumeRight);
        }
    }

    /**
     * Releases both players; they need prepare again before reuse.
     */
    public void release() {
        for (RelaxMediaPlayerImpl player : players) {
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Counts every slot, including an outgoing one that is still fading.
     */
    public boolean isAnyPlaying() {
        for (RelaxMediaPlayerImpl player : players) {
            if (player != null && player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cached duration only grows: it keeps the largest value seen across both slots since the
     * last prepare; a slot still preparing holds the old source's length and is skipped.
     */
    public long getDuration() {
        for (RelaxMediaPlayerImpl player : players) {
            // Because compareTo follows declaration order, STARTED, PAUSED, COMPLETED and every
            // later state also qualify.
            if (player != null && player.getStatus().compareTo(AbstractMediaPlayer.PlayerStatus.MEDIA_STATUS_PREPARED) >= 0
                    && duration < player.getDuration()) {
                duration = player.getDuration();
            }
        }
        return duration;
    }

    /**
     * The threshold of 8000 is twice the 4000 fade length. Example: with crossfade true, an MP3
     * with duration 7000 gives false and one with 9000 gives true.
     */
    public final boolean canCrossfade() {
        if (crossfade) {
            return (getMediaType() == MediaFormat2.MP3 && getDuration() > 8000L);
        } else {
            return (getMediaType() == MediaFormat2.MP4 && getDuration() > 8000L);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
