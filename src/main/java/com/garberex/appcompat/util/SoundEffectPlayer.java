/*
 * A lazily created, process-wide player for short sound effects, using a one-stream SoundPool on
 * the system stream. loadSound caches the sound id for each resource so that each resource is
 * loaded once, and playSound plays an id only while the system sound effects setting is on.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;

import java.util.HashMap;

public class SoundEffectPlayer {
    private static SoundEffectPlayer instance;

    private SoundPool soundPool;
    /**
     * Maps a resource id to its SoundPool sound id; entries are never removed.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    private SoundEffectPlayer() {
        initSoundPool();
    }

    public synchronized static SoundEffectPlayer getInstance() {
        if (instance == null) {
            instance = new SoundEffectPlayer();
        }
        return instance;
    }

    private boolean isSoundEnabled(Context context) {
        // A missing setting reads as 0, so sounds stay off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        // Only one sound can play at a time.
        builder.setMaxStreams(1);
        builder.setAudioAttributes(audioAttributes);
        soundPool = builder.build();
    }

    public int loadSound(Context context, int resId) {
        int soundId;
        if (soundIds.containsKey(resId)) {
            soundId = soundIds.get(resId);
        } else {
            // The context is used only on this first load; later calls with the same resId return
            // the cached id.
            soundId = soundPool.load(context, resId, 0);
            soundIds.put(resId, soundId);
        }
        return soundId;
    }

    public void playSound(Context context, int soundId, float leftVolume, float rightVolume,
                          int priority, int loop, float rate) {
        if (isSoundEnabled(context)) {
            soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }
    }
}
