package com.coloros.mediaplayer.service;

import c.g.a.a_2;
import c.g.b.m;

import com.coloros.mediaplayer.manager.PlayerController;

/**
 * Initializer for the normal manager lazy field; invoke returns a new PlayerController on every
 * call.
 */
final class NormalPlayerManagerFactory extends m implements a_2 {
    public static final NormalPlayerManagerFactory INSTANCE = new NormalPlayerManagerFactory();

    NormalPlayerManagerFactory() {
        super(0);
    }

    public final PlayerController createNormalPlayerManager() {
        return new PlayerController();
    }

    @Override
    public Object invoke() {
        return createNormalPlayerManager();
    }
}
