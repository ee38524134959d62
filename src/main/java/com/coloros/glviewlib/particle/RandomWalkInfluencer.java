package com.coloros.glviewlib.particle;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Moves particles along a random direction in the xy plane.
 *
 * When a particle has almost stopped, a new random direction is chosen and it accelerates slightly;
 * once its speed exceeds 0.1 it decelerates by its damping.
 */
public final class RandomWalkInfluencer extends ParticleInfluencer {
    private final float epsilon = 0.001F;

    public RandomWalkInfluencer() {
    }

    @Override
    public boolean update(LinkedList<Particle> particles, ParticleSystem emitter) {
        Intrinsics.checkParameterIsNotNull(particles, "particles");
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        long now = System.currentTimeMillis();
        float dt = (float)(now - this.getLastUpdateTime()) / 1000.0F;
        this.setLastUpdateTime(now);

        Iterator<Particle> iterator = particles.iterator();

        while(iterator.hasNext()) {
            Particle particle = iterator.next();
            float x;
            // A new direction is picked only when the particle has nearly stopped. Each component
            // is a product of two random numbers, rand * (0.5 - rand), so it lies in (-0.5, 0.5]
            // before normalization.
            if (Math.abs(particle.speed) < this.epsilon) {
                x = (float)Math.random();
                particle.velocity.x = x * (0.5F - (float)Math.random());
                x = (float)Math.random();
                particle.velocity.y = x * (0.5F - (float)Math.random());
                particle.velocity.z = 0.0F;
                com.b.a.a.a_2.b(particle.velocity);
                particle.acceleration = 0.01F;
            }

            // Once braking starts it stays on until the speed falls below epsilon. Braking stops at
            // zero speed, so the particle never moves backwards.
            if (Math.abs(particle.speed) > 0.1F) {
                particle.acceleration = -particle.damping;
            }

            float delta = particle.speed * dt + particle.acceleration * 0.5F * (dt * dt);
            x = particle.position.x + particle.velocity.x * delta;
            float y = particle.position.y + delta * particle.velocity.y;
            // The walk stays in the z = 0 plane: the bounds test uses z = 0 and position.z is
            // never written.
            float z = 0.0F;
            if (!emitter.isOutOfBounds(x, y, z)) {
                particle.position.x = x;
                particle.position.y = y;
                float newSpeed = particle.speed + particle.acceleration * dt;
                if (particle.speed > 0.0F && newSpeed < 0.0F) {
                    newSpeed = 0.0F;
                }
                particle.speed = newSpeed;
            } else {
                particle.speed = 0.0F;
            }
        }

        // Always returns true, because particles here never die.
        return true;
    }
}
