/*
 * Spawns particles on a sphere around a center, and the FreeFallInfluencer given to the
 * constructor pushes them outward until they pass 1.3 × radius. initialize creates and spawns the
 * particles, then builds the mesh from them. Each step runs the influencer, rewrites the quad
 * positions, and returns false once no particle is alive. respawn resets every particle and
 * restarts the timers.
 */
package com.coloros.glviewlib.particle;

import android.renderscript.Float3;

import kotlin.jvm.internal.Intrinsics;

/**
 * Emits particles from random points on a sphere around a center point.
 *
 * A particle counts as out of bounds once it is farther than 1.3 times the radius from the center.
 */
public final class SphereEmitter extends ParticleSystem {
    private final Float3 center;
    private final float radius;
    private float baseSize;
    private int particleCount;

    private final void spawnParticle(Particle particle) {
        this.initPositionAndVelocity(particle.position, particle.velocity);
        // Size is baseSize times a factor in [0.5, 1.5), and speed starts in [0, 3).
        particle.size = this.baseSize * ((float)Math.random() + 0.5F);
        // With the default maxParticles of -1, every color channel decodes to 1.0.
        particle.color = this.maxParticles;
        particle.acceleration = 1.1F;
        particle.damping = 1.1F;
        particle.speed = (float)Math.random() * 3.0F;
        particle.alive = true;
    }

    @Override
    public void initialize(int particleCount, float baseSize, Float3[] billboardVectors, int textureId) {
        this.particleCount = particleCount;
        this.baseSize = baseSize;

        for(int i = 0; i < particleCount; ++i) {
            Particle particle = new Particle();
            this.spawnParticle(particle);
            // All particles are added before buildRenderer because buildMesh sizes the mesh from
            // the list's size.
            this.particles.add(particle);
        }

        // initialize does not reset the influencer timer, so a step before respawn measures dt
        // from a last update time of 0.
        this.buildRenderer();
    }

    @Override
    protected void initPositionAndVelocity(Float3 position, Float3 velocity) {
        if (velocity == null) {
            Intrinsics.throwNpe();
        }

        // Each component falls in [-0.5, 0.5) before the a_2.b call; the position is then the
        // center plus radius times the resulting vector.
        velocity.x = (float)Math.random() - 0.5F;
        velocity.y = (float)Math.random() - 0.5F;
        velocity.z = (float)Math.random() - 0.5F;
        com.b.a.a.a_2.b(velocity);
        if (position == null) {
            Intrinsics.throwNpe();
        }

        position.x = this.center.x + this.radius * velocity.x;
        position.y = this.center.y + this.radius * velocity.y;
        position.z = this.center.z + this.radius * velocity.z;
    }

    @Override
    public boolean isOutOfBounds(float x, float y, float z) {
        Float3 relativePos = new Float3(x - this.center.x, y - this.center.y, z - this.center.z);
        // For radius 2 the limit is 2.6, compared with a_2.a of the offset from the center.
        return com.b.a.a.a_2.a(relativePos) > this.radius * 1.3F;
    }

    @Override
    protected boolean updateParticles() {
        return this.influencer.update(this.particles, (ParticleSystem)this);
    }

    public final void respawn() {
        for (Particle particle: this.particles) {
            Intrinsics.checkExpressionValueIsNotNull(particle, "particle");
            this.spawnParticle(particle);
        }

        // Resetting the timers after respawning keeps the next step's dt small instead of spanning
        // the time since the previous run.
        this.resetTimers();
    }

    public final boolean step() {
        boolean particlesRemaining = this.updateParticles();
        this.updateRenderer();
        return particlesRemaining;
    }

    private final void updateRenderer() {
        QuadRenderer[] renderers = this.renderers;
        if (renderers == null) {
            Intrinsics.throwNpe();
        }

        renderers[0].refreshVertices(this.particles);
    }

    private final void buildRenderer() {
        QuadRenderer[] renderers = this.renderers;
        if (renderers == null) {
            Intrinsics.throwNpe();
        }

        renderers[0].buildMesh(this.particles, this.particleCount);
    }

    public SphereEmitter(Float3 mPos, float radius, FreeFallInfluencer influencer) {
        super((ParticleInfluencer)influencer);

        Intrinsics.checkParameterIsNotNull(mPos, "mPos");
        this.center = mPos;
        this.radius = radius;
    }
}
