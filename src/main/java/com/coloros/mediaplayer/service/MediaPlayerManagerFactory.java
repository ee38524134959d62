package com.coloros.mediaplayer.service;

import c.g.a.a_2;
import c.g.b.m;

import com.coloros.mediaplayer.manager.MediaPlayerManager;

/**
 * Initializer for the media manager lazy field; invoke builds a fresh instance each time it is
 * called.
 */
final class MediaPlayerManagerFactory extends m implements a_2 {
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
