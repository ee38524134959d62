/*
 * Supplies the initializer that kotlin's lazy runs on first access to build one
 * MediaPlayerManager; invoke() forwards to the typed creator, and INSTANCE is a single shared,
 * stateless function object.
 */
package com.coloros.mediaplayer.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.coloros.mediaplayer.manager.MediaPlayerManager;

final class MediaPlayerManagerFactory extends Lambda implements Function0 {
    public static final MediaPlayerManagerFactory INSTANCE = new MediaPlayerManagerFactory();

    MediaPlayerManagerFactory() {
        super(0);
    }

    public final MediaPlayerManager createMediaPlayerManager() {
        return new MediaPlayerManager();
    }

    @Override
    public Object invoke() {
        return createMediaPlayerManager();
    }
}
