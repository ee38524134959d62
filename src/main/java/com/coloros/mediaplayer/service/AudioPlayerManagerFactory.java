package com.coloros.mediaplayer.service;

import c.g.a.a_2;
import c.g.b.m;

import com.coloros.mediaplayer.manager.AudioPlayerManagerImpl;

/**
 * Initializer for the audio manager lazy field; invoke builds a fresh instance each time it is
 * called.
 */
final class AudioPlayerManagerFactory extends m implements a_2 {
    public static final AudioPlayerManagerFactory INSTANCE = new AudioPlayerManagerFactory();

    AudioPlayerManagerFactory() {
        super(0);
    }

    public final AudioPlayerManagerImpl createAudioPlayerManager() {
        return new AudioPlayerManagerImpl();
    }

    @Override
    public Object invoke() {
        return createAudioPlayerManager();
    }
}
