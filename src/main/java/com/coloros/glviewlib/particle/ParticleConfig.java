/*
 * Keeps a fixed lifetime of 1000 ms, a unit x direction and a reentrant lock; ParticleSystem uses
 * it through the inherited timer.
 */
package com.coloros.glviewlib.particle;

import android.renderscript.Float3;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ParticleConfig extends ParticleInfluencer {
    private final long lifetimeMs = 1000L;
    private final Float3 direction = new Float3(1.0F, 0.0F, 0.0F);
    private final Lock lock = (Lock)(new ReentrantLock());

    public ParticleConfig() {
    }
}
