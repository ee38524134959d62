/*
 * Base for per-frame particle updaters: it keeps the time of the last update so subclasses can
 * derive dt, and its own update moves nothing and returns false.
 */
package com.coloros.glviewlib.particle;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public class ParticleInfluencer {
    /**
     * Starts at 0, so an update before resetTimer measures dt from the epoch.
     */
    private long lastUpdateTime;

    protected final long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    protected final void setLastUpdateTime(long value) {
        this.lastUpdateTime = value;
    }

    public boolean update(LinkedList<Particle> particles, ParticleSystem emitter) {
        Intrinsics.checkParameterIsNotNull(particles, "particles");
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        return false;
    }

    public final void resetTimer() {
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public ParticleInfluencer() {
    }
}
