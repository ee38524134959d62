/*
 * Supplies the initializer that kotlin's lazy runs on first access to build one PlayerController;
 * invoke() forwards to the typed creator, and INSTANCE is a single shared, stateless function
 * object.
 */
package com.coloros.mediaplayer.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.coloros.mediaplayer.manager.PlayerController;

final class NormalPlayerManagerFactory extends Lambda implements Function0 {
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
