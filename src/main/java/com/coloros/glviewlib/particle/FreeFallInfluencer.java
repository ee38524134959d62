/*
 * Moves every particle along its velocity direction by a distance of speed·dt +
 * ½·acceleration·dt², where dt is the seconds since the previous update. A particle whose next
 * position leaves the emitter's bounds is retired instead of moved.
 */
package com.coloros.glviewlib.particle;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class FreeFallInfluencer extends ParticleInfluencer {
    private final float epsilon = 0.001F;

    public FreeFallInfluencer() {
    }

    @Override
    public boolean update(LinkedList<Particle> particles, ParticleSystem emitter) {
        boolean active;
        Intrinsics.checkParameterIsNotNull(particles, "particles");
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        long now = System.currentTimeMillis();
        float dt = (float)(now - this.getLastUpdateTime()) / 1000.0F;
        this.setLastUpdateTime(now);
        active = false;
        Iterator<Particle> iterator = particles.iterator();

        while(iterator.hasNext()) {
            Particle particle = iterator.next();
            // Example: speed 3, acceleration 1.1 and dt 0.1 give delta 0.3 + 0.0055 = 0.3055,
            // which is then scaled by each velocity component.
            float delta = particle.speed * dt + particle.acceleration * 0.5F * (dt * dt);
            float newX = particle.position.x + particle.velocity.x * delta;
            float newY = particle.position.y + particle.velocity.y * delta;
            float newZ = particle.position.z + delta * particle.velocity.z;
            if (!emitter.isOutOfBounds(newX, newY, newZ)) {
                particle.position.x = newX;
                particle.position.y = newY;
                particle.position.z = newZ;
                particle.speed += particle.acceleration * dt;
            } else {
                // A rejected move keeps the old position, and alive is never set back to true
                // here, so only a respawn revives the particle.
                particle.speed = 0.0F;
                particle.alive = false;
            }

            if (particle.alive) {
                active = true;
            }
        }

        // False for an empty list or once no particle is alive.
        return active;
    }
}
