/*
 * Hosts playback for bound clients. Three player managers are built lazily on first use, and a
 * scene music controller is built with the service. Clients reach these through the binder, while
 * the service's own play, stop and mute calls all go to the PlayerController-backed normal
 * manager. Started intents only move the service into or out of the foreground: the intent factory
 * writes the extras that onStartCommand reads back under the same keys. onDestroy releases every
 * manager and the scene controller.
 */
package com.coloros.mediaplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.mediaplayer.AudioConfig;
import com.coloros.mediaplayer.MediaPlayerController;
import com.coloros.mediaplayer.bean.PlayerConfig;
import com.coloros.mediaplayer.manager.AudioPlayerManagerImpl;
import com.coloros.mediaplayer.manager.MediaPlayerManager;
import com.coloros.mediaplayer.manager.PlayerController;
import media.MediaController;
import media.SceneMusicController;

/**
 * Bound service hosting three lazily built player managers; clients reach them through
 * MediaPlayerServiceBinder, and intents only toggle foreground state.
 */
public final class RelaxMediaPlayerService extends Service {
    /**
     * Property metadata for the lazy delegates, in the order the getters index it: 0 media, 1
     * audio, 2 normal.
     */
    static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RelaxMediaPlayerService.class), "mMediaPlayerManager", "getMMediaPlayerManager()Lcom/coloros/mediaplayer/manager/MediaPlayerManager;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RelaxMediaPlayerService.class), "mAudioPlayerManager", "getMAudioPlayerManager()Lcom/coloros/mediaplayer/manager/AudioPlayerManager;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RelaxMediaPlayerService.class), "mNormalPlayerManager", "getMNormalPlayerManager()Lcom/coloros/mediaplayer/manager/NormalPlayerManager;"))};
    public static final IntentFactory companion = new IntentFactory(null);
    /**
     * Each factory's invoke() runs only on the first getter call; kotlin's default lazy mode is
     * synchronized, so concurrent first calls still build one instance per manager.
     */
    private final Lazy mediaPlayerManager = LazyKt.lazy(MediaPlayerManagerFactory.INSTANCE);
    private final Lazy audioPlayerManager = LazyKt.lazy(AudioPlayerManagerFactory.INSTANCE);
    private final Lazy normalPlayerManager = LazyKt.lazy(NormalPlayerManagerFactory.INSTANCE);
    // The space scenes screen's music; it builds its player on the first track.
    private final SceneMusicController sceneMusicController = new SceneMusicController();
    /**
     * Every client that binds gets this one binder object, so all clients share the same managers.
     */
    private final MediaPlayerServiceBinder binder = new MediaPlayerServiceBinder();

    public final class MediaPlayerServiceBinder extends Binder {
        public final RelaxMediaPlayerService getService() {
            return RelaxMediaPlayerService.this;
        }

        /**
         * Resolving the media or audio player forces its lazy, so the first binder call builds the
         * manager; the cast expects the manager to implement the requested interface.
         */
        public final MediaPlayerController getMediaPlayer() {
            return (MediaPlayerController) RelaxMediaPlayerService.mediaPlayerManagerOf(RelaxMediaPlayerService.this);
        }

        public final AudioConfig getAudioPlayer() {
            return (AudioConfig) RelaxMediaPlayerService.audioPlayerManagerOf(RelaxMediaPlayerService.this);
        }

        public final MediaController getMediaController() {
            return RelaxMediaPlayerService.this.sceneMusicController;
        }
    }

    /**
     * Builds the explicit intents that onStartCommand recognises; the action strings and extra
     * keys here must match the ones it reads.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createForegroundIntent(Context context, Notification notification, int notificationId) {
            Intrinsics.checkNotNullParameter(context, "$this$newStartForegroundIntent");
            Intrinsics.checkNotNullParameter(notification, "notification");
            Intent setAction = new Intent(context, RelaxMediaPlayerService.class).setAction("start_foreground");
            Bundle bundle = new Bundle();
            // Both extras are needed: onStartCommand ignores a start request whose id is 0 or
            // whose notification is missing.
            bundle.putInt("com.coloros.mediaplayer.notification_id", notificationId);
            bundle.putParcelable("com.coloros.mediaplayer.notification", notification);
            setAction.putExtras(bundle);
            return setAction;
        }

        public final Intent createStopIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "$this$newStopServiceIntent");
            Intent setAction = new Intent(context, RelaxMediaPlayerService.class).setAction("stop_foreground");
            return setAction;
        }
    }

    /**
     * Static shortcuts to the companion builders, for callers that name the class.
     */
    public static Intent createForegroundIntent(Context context, Notification notification, int notificationId) {
        return companion.createForegroundIntent(context, notification, notificationId);
    }

    public static Intent createStopIntent(Context context) {
        return companion.createStopIntent(context);
    }

    /**
     * Gives the inner binder access to the private lazy getter; calling it creates the manager if
     * it does not exist yet.
     */
    public static final MediaPlayerManager mediaPlayerManagerOf(RelaxMediaPlayerService service) {
        return service.getMediaPlayerManager();
    }

    /**
     * Fills in skipped arguments by mask bit: bit 2 makes playWhenReady true and bit 4 makes
     * forceReplay false. Bit 1 is not tested here, so playerConfig is always passed through.
     */
    public static void play$default(RelaxMediaPlayerService service, PlayerConfig playerConfig, boolean playWhenReady, boolean forceReplay, int mask, Object marker) {
        if ((mask & 2) != 0) {
            playWhenReady = true;
        }
        if ((mask & 4) != 0) {
            forceReplay = false;
        }
        service.play(playerConfig, playWhenReady, forceReplay);
    }

    /**
     * Bit 1 of the mask replaces muted with false.
     */
    public static void setMuted$default(RelaxMediaPlayerService service, boolean muted, int mask, Object marker) {
        if ((mask & 1) != 0) {
            muted = false;
        }
        service.setMuted(muted);
    }

    public static final AudioPlayerManagerImpl audioPlayerManagerOf(RelaxMediaPlayerService service) {
        return service.getAudioPlayerManager();
    }

    private final MediaPlayerManager getMediaPlayerManager() {
        Lazy lazy = this.mediaPlayerManager;
        KProperty property = delegates[0];
        return (MediaPlayerManager) lazy.getValue();
    }

    private final AudioPlayerManagerImpl getAudioPlayerManager() {
        Lazy lazy = this.audioPlayerManager;
        KProperty property = delegates[1];
        return (AudioPlayerManagerImpl) lazy.getValue();
    }

    private final PlayerController getNormalPlayerManager() {
        Lazy lazy = this.normalPlayerManager;
        KProperty property = delegates[2];
        return (PlayerController) lazy.getValue();
    }

    public final void stopPlayback() {
        getNormalPlayerManager().stop();
    }

    public final void play(PlayerConfig playerConfig) {
        // Mask 6 sets bits 2 and 4, so this plays with playWhenReady true and forceReplay false.
        play$default(this, playerConfig, false, false, 6, null);
    }

    public final void setMuted() {
        // Mask 1 makes this call setMuted(false).
        setMuted$default(this, false, 1, null);
    }

    public final void playOnSurface(PlayerConfig playerConfig, MediaPlayerController.CompletionListener completionListener, Function1<? super Uri, Unit> uriCallback) {
        Intrinsics.checkNotNullParameter(playerConfig, "bean");
        Intrinsics.checkNotNullParameter(completionListener, "firstFrameListener");
        getNormalPlayerManager().playVideo(playerConfig, completionListener, uriCallback);
    }

    public final void play(PlayerConfig playerConfig, boolean playWhenReady, boolean forceReplay) {
        Intrinsics.checkNotNullParameter(playerConfig, "bean");
        getNormalPlayerManager().playAudio(playerConfig, playWhenReady, forceReplay);
    }

    public final void setMuted(boolean muted) {
        // The flag goes straight to the normal manager's stopWithDelay.
        getNormalPlayerManager().stopWithDelay(muted);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Each getter forces its lazy, so a manager that was never used is created here and then
        // released.
        getMediaPlayerManager().release();
        getNormalPlayerManager().release();
        sceneMusicController.release();
        // Ducking is set on the audio manager before its release call, while the manager is still
        // live.
        getAudioPlayerManager().setDucking(true);
        getAudioPlayerManager().release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RelaxLogger relaxLogger = RelaxLogger.instance;
        StringBuilder sb = new StringBuilder();
        sb.append("Receive intent with action ");
        String action = null;
        sb.append(intent != null ? intent.getAction() : null);
        RelaxLogger.debug$default(relaxLogger, "MediaPlayerService", sb.toString(), null, 4, null);
        // A null intent yields a null action, which matches neither branch, so the service stays
        // as it is.
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            // The action's hash picks the branch and equals confirms it, so only the exact
            // stop_foreground and start_foreground strings act; any other action is only logged.
            int hashCode = action.hashCode();
            if (hashCode != 184207680) {
                if (hashCode == 901710240 && action.equals("stop_foreground")) {
                    RelaxLogger.debug$default(RelaxLogger.instance, "MediaPlayerService", "Stop foreground", null, 4, null);
                    // Removes the notification together with the foreground state, then stops the
                    // service only if startId is its latest start request.
                    stopForeground(true);
                    stopSelf(startId);
                }
            } else if (action.equals("start_foreground")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int notificationId = extras.getInt("com.coloros.mediaplayer.notification_id", 0);
                    Notification notification = (Notification) extras.getParcelable("com.coloros.mediaplayer.notification");
                    // Foreground start needs a non-zero id and a notification; 0 is also what
                    // getInt returns when the id extra is absent.
                    if (!(notificationId == 0 || notification == null)) {
                        RelaxLogger.debug$default(RelaxLogger.instance, "MediaPlayerService", "Start foreground", null, 4, null);
                        startForeground(notificationId, notification);
                    }
                }
            }
        }
        // 2 is START_NOT_STICKY: if the system kills the service after this returns, it is not
        // recreated until a new explicit start arrives.
        return 2;
    }
}
