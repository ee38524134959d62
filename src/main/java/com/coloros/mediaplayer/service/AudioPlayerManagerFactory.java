/*
 * Supplies the initializer that kotlin's lazy runs on first access to build one
 * AudioPlayerManagerImpl; invoke() forwards to the typed creator, and INSTANCE is a single shared,
 * stateless function object.
 */
package com.coloros.mediaplayer.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.coloros.mediaplayer.manager.AudioPlayerManagerImpl;

final class AudioPlayerManagerFactory extends Lambda implements Function0 {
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
