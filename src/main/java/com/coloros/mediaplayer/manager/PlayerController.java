/*
 * Plays audio or video through one RelaxMediaPlayerImpl that is created on first use and then
 * reused, with its media type switched between MP3 and MP4 on each call. The fields uri, playing,
 * repeat and mute are shared by the public methods and two listeners: sourceChangedListener starts
 * playback once the player reports the current uri ready, and stateCallback finishes the fade that
 * stopWithDelay starts. stop and stopWithDelay do anything only after a play call has set playing.
 * release drops both the player and the uri.
 */
package com.coloros.mediaplayer.manager;

import android.net.Uri;

import com.coloros.mediaplayer.MediaFormat2;
import com.coloros.mediaplayer.MediaPlayerController;
import com.coloros.mediaplayer.bean.PlayerConfig;
import com.coloros.mediaplayer.player.AbstractMediaPlayer;
import com.coloros.mediaplayer.player.RelaxMediaPlayerImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlayerController {
    /**
     * Source last handed to the player. It is matched against ready reports and new play calls,
     * and is null after release or once a video completes.
     */
    private Uri uri;
    private boolean playing;
    private boolean repeat;
    private boolean mute;
    private RelaxMediaPlayerImpl player;
    public static final Companion companion = new Companion(null);

    private AbstractMediaPlayer.OnSourceChangedListener sourceChangedListener =
        new AbstractMediaPlayer.OnSourceChangedListener() {
            @Override
            public void onMediaChanged(RelaxMediaPlayerImpl mediaPlayer, Uri uri1, boolean isReady) {
                Intrinsics.checkNotNullParameter(uri1, "uri");
                // Skips reports for any uri other than the latest one requested, so a slow earlier
                // prepare cannot start playback after the source has changed. It also skips
                // reports whose flag is false or that carry no player.
                if (!Intrinsics.areEqual(PlayerController.this.uri, uri1) || !isReady || mediaPlayer == null) {
                    return;
                }

                MediaFormat2 mediaType = mediaPlayer.getMediaType();

                // MP3 restarts using the stored mute flag and MP4 plays at full volume. Any other
                // type returns before looping is set.
                switch (mediaType) {
                    case MP3:
                        mediaPlayer.restart(mute);
                        break;
                    case MP4:
                        mediaPlayer.playAtFullVolume(false);
                        break;
                    default:
                        return;
                }
                mediaPlayer.setLooping(repeat);
            }
        };
    private AbstractMediaPlayer.PlayerCallback stateCallback = new AbstractMediaPlayer.PlayerCallback() {
        @Override
        public void onPrepared(AbstractMediaPlayer mediaPlayer) {
        }

        @Override
        public void onCompleted(AbstractMediaPlayer mediaPlayer) {
            // Reads the field when the event arrives, so a player that release dropped in the
            // meantime is left alone.
            RelaxMediaPlayerImpl relaxMediaPlayerImpl = player;
            if (relaxMediaPlayerImpl == null) {
                return;
            }
            relaxMediaPlayerImpl.setVolume(1.0f, 1.0f);
        }

        @Override
        public void onStopped(AbstractMediaPlayer mediaPlayer) {
            RelaxMediaPlayerImpl relaxMediaPlayerImpl = player;
            if (relaxMediaPlayerImpl == null) {
                return;
            }
            // If no play call came in during the fade, the player pauses. If one did, playing is
            // true again and the volume is restored instead, so the new playback is not silenced.
            if (!playing) {
                relaxMediaPlayerImpl.pause(false);
            } else {
                relaxMediaPlayerImpl.setVolume(1.0f, 1.0f);
            }
        }
    };

    public final void playAudio(PlayerConfig bean, boolean repeat, boolean mute) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        playing = true;
        this.repeat = repeat;
        // True when the same uri is requested again while a player exists. In that case the source
        // only restarts with the new mute flag; otherwise it is prepared. Example: two playAudio
        // calls with one config prepare once and then restart.
        boolean changeUri = Intrinsics.areEqual(uri, bean.getUri()) && player != null;
        this.mute = mute;
        if (!changeUri) {
            uri = bean.getUri();
            RelaxMediaPlayerImpl localPlayer = player;
            if (localPlayer == null) {
                // Built as MP3 with no first-frame listener. A reused player that playVideo may
                // have left in MP4 is switched back.
                localPlayer = new RelaxMediaPlayerImpl(MediaFormat2.MP3,
                    sourceChangedListener, null);
                localPlayer.setUseSurface(true);
                player = localPlayer;
            } else if (localPlayer != null) {
                localPlayer.setMediaType(MediaFormat2.MP3);
            }
            localPlayer.prepare(bean, true);
        } else if (player != null) {
            player.restart(mute);
        }
    }

    public final void playVideo(PlayerConfig bean, MediaPlayerController.CompletionListener firstFrameListener, Function1<? super Uri, Unit> callback) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        Intrinsics.checkNotNullParameter(firstFrameListener, "firstFrameListener");
        // A video with the same uri that is already playing on a live player keeps running, along
        // with its existing completion callback.
        if (Intrinsics.areEqual(uri, bean.getUri()) && player != null && playing) {
            return;
        }
        playing = true;
        repeat = false;
        uri = bean.getUri();
        RelaxMediaPlayerImpl localPlayer = player;
        if (localPlayer == null) {
            localPlayer = new RelaxMediaPlayerImpl(MediaFormat2.MP4,
                sourceChangedListener, firstFrameListener);
            player = localPlayer;
        }
        // Set on every call because a reused player may have been built for audio without one.
        localPlayer.setRenderListener(firstFrameListener);
        localPlayer.setUseSurface(true);
        localPlayer.setMediaType(MediaFormat2.MP4);
        localPlayer.prepare(bean, true);
        final RelaxMediaPlayerImpl preparedPlayer = localPlayer;
        // Clears uri so that playing the same source again prepares it anew. It removes itself so
        // it fires once, and forwards only when the completed uri is this call's source.
        localPlayer.setCompletionCallback(new Function1() {
            public final void handleUri(Uri it) {
                Intrinsics.checkNotNullParameter(it, "it");
                uri = null;
                preparedPlayer.setCompletionCallback((Function1) null);
                if (Intrinsics.areEqual(it, bean.getUri())) {
                    Function1<? super Uri, Unit> listener = callback;
                    if (listener != null) {
                        listener.invoke(it);
                    }
                }

            }

            @Override
            public Object invoke(Object o) {
                handleUri((Uri)o);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * With reset, the player goes through startWithFade with 1000 and stateCallback decides how it
     * ends; otherwise it pauses at once.
     */
    public final void stopWithDelay(boolean reset) {
        if (playing) {
            playing = false;
            if (player == null) {
                return;
            }
            RelaxMediaPlayerImpl it = player;
            if (reset) {
                it.startWithFade(1, (AbstractMediaPlayer.PlayerCallback) stateCallback, 1000L);
            } else {
                it.pause(false);
            }
        }
    }

    public final void stop() {
        if (playing) {
            playing = false;
            RelaxMediaPlayerImpl player = this.player;
            if (player == null) {
                return;
            }
            if (player != null) {
                player.pause(false);
            }
        }
    }
    /**
     * Releases the data source and drops the player object, whose scope the release cancels, so
     * a later play creates a new one.
     */
    public final void release() {
        RelaxMediaPlayerImpl player = this.player;
        if (player == null) {
            return;
        }
        player.releaseDataSource();
        // With uri null, sourceChangedListener ignores any late ready report.
        uri = null;
        this.player = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
