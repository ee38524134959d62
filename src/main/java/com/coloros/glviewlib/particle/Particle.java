/*
 * Holds the mutable state of one particle, which the influencers, the emitter and QuadRenderer all
 * read and write.
 */
package com.coloros.glviewlib.particle;

import android.renderscript.Float3;

public final class Particle {
    private final float epsilon = 0.001F;
    public Float3 position;
    public Float3 velocity;
    public float speed;
    public float acceleration;
    public float damping;
    public float size;
    public int color;
    public boolean alive;

    public Particle() {
        this.position = new Float3();
        this.velocity = new Float3(0.0F, 0.0F, 0.0F);
        float initialValue = this.epsilon;
        this.acceleration = initialValue;
        this.damping = initialValue;
        // -1 sets every bit, which QuadRenderer.buildMesh decodes to 1.0 in all four color
        // channels.
        this.color = -1;
        this.alive = true;
    }
}
