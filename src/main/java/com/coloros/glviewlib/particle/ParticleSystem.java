/*
 * Base particle system holding the particle list, one QuadRenderer and the influencer that moves
 * the particles. Its hooks do nothing or return false until a subclass such as SphereEmitter
 * overrides them.
 */
package com.coloros.glviewlib.particle;

import android.renderscript.Float3;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public class ParticleSystem {
    public LinkedList<Particle> particles;
    public QuadRenderer[] renderers;
    /**
     * Stays -1 unless a subclass sets it; SphereEmitter copies it into each particle's color.
     */
    public int maxParticles;
    protected ParticleInfluencer influencer;
    private ParticleConfig config;

    protected boolean updateParticles() {
        return false;
    }

    protected void initPositionAndVelocity(Float3 position, Float3 velocity) {
    }

    public boolean isOutOfBounds(float x, float y, float z) {
        return false;
    }
    public void initialize(int particleCount, float baseSize, Float3[] billboardVectors, int textureId) {
    }

    public final void resetTimers() {
        // Restarts the influencer's clock so its next update measures dt from now; the config's
        // timer is reset alongside it.
        this.influencer.resetTimer();
        this.config.resetTimer();
    }

    public ParticleSystem() {
        this.particles = new LinkedList<>();
        this.renderers = new QuadRenderer[]{(QuadRenderer)(new QuadRenderer())};
        this.maxParticles = -1;
        // Without an influencer argument the particles take a random walk.
        this.influencer = (ParticleInfluencer)(new RandomWalkInfluencer());
        this.config = new ParticleConfig();
    }

    public ParticleSystem(ParticleInfluencer particleInfluencer) {

        Intrinsics.checkParameterIsNotNull(particleInfluencer, "particleInfluencer");
        this.particles = new LinkedList<>();
        this.renderers = new QuadRenderer[]{(QuadRenderer)(new QuadRenderer())};
        this.maxParticles = -1;
        this.influencer = particleInfluencer;
        this.config = new ParticleConfig();
    }
}
