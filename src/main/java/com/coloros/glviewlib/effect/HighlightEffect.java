/*
 * Drives a one-shot particle burst tied to a mesh, using one static SphereEmitter that every
 * instance shares and that Companion.initialize creates. When the mesh has no children yet,
 * applyToMesh sets up the emitter and attaches its renderers as the mesh's children. Once children
 * exist, applyToMesh instead respawns the particles and copies the mesh's position, color and tint
 * onto each child. The expected call order is start() to arm the effect, then update() once per
 * frame. The first active update applies the effect and scales the children to half the mesh
 * width. Later updates step the emitter until it stops or 333 frames pass, and then hide the mesh.
 */
package com.coloros.glviewlib.effect;

import android.renderscript.Float3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.mesh.GlMesh;
import com.coloros.glviewlib.particle.FreeFallInfluencer;
import com.coloros.glviewlib.particle.SphereEmitter;

public final class HighlightEffect extends MeshEffect {

    /**
     * Shared by all instances and set only through setTarget. It must be non-null before
     * applyToMesh or update steps it, otherwise those throw NullPointerException.
     */
    private static SphereEmitter target;
    public static final Companion companion = new Companion(null);
    private boolean active;
    private boolean started;
    /**
     * Counts emitter steps since activation and stops at 333.
     */
    private short frame;

    public HighlightEffect(GlMesh mesh) {
        super(requireMesh(mesh));
    }

    private static GlMesh requireMesh(GlMesh mesh) {
        if (mesh == null) {
            Intrinsics.throwNpe();
        }
        return mesh;
    }

    /**
     * Bounds hold min x, y, z followed by max x, y, z, so indices 3 and 0 give the x extent. For
     * example, a sprite built at x 0 with radius 2 has bounds -2 and 2, so the half width is 2.
     */
    public final float getHalfWidth() {
        float[] bounds = getMesh().getBounds();
        return (Math.abs(bounds[3] - bounds[0]) / 2.0f);
    }

    public static final void setTarget(SphereEmitter sphereEmitter) {
        target = sphereEmitter;
    }

    public static final SphereEmitter getTarget() {
        return target;
    }

    /**
     * Activating only sets the flag. Deactivating also clears started and frame so the next
     * activation re-applies the effect and restarts the count, and it makes the mesh visible again
     * because update may have hidden it.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (this.active) {
            return;
        }
        this.started = false;
        this.frame = (short) 0;
        getMesh().setVisible(true);
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void applyToMesh() {
        // A null child array means the emitter has not been attached yet.
        GlMesh[] children = getMesh().getChildren();
        if (children == null) {
            SphereEmitter sphereEmitter = target;
            if (sphereEmitter==null){
                Intrinsics.throwNpe();
            }
            // This branch attaches and resets timers, then returns without respawning or copying
            // any parent state.
            sphereEmitter.initialize(500, 0.015f, null, 0);
            GlMesh mesh = getMesh();
            if (target==null){
                Intrinsics.throwNpe();
            }
            mesh.setChildren(target.renderers);
            SphereEmitter sphereEmitter2 = target;
            if (sphereEmitter2==null){
                Intrinsics.throwNpe();
            }
            sphereEmitter2.resetTimers();
            return;
        }
        SphereEmitter sphereEmitter3 = target;
        if (sphereEmitter3==null){
            Intrinsics.throwNpe();
        }
        // This branch runs on later calls: it restarts the particles and syncs every child to the
        // parent. Position and color are cloned, so children never share those arrays with the
        // parent.
        sphereEmitter3.respawn();
        for(GlMesh it : children){
            // The tint's first component is set to positive infinity, and the other two are copied
            // from the parent tint.
            float[] tint = {kotlin.jvm.internal.FloatCompanionObject.INSTANCE.getPOSITIVE_INFINITY(), getMesh().getTint()[1], getMesh().getTint()[2]};
            it.setPosition((float[]) getMesh().getPosition().clone());
            it.setScale(new float[]{1.0f, 1.0f, 1.0f});
                it.setColor((float[]) getMesh().getColor().clone());
            it.setTint(tint);
        }
    }

    public void update() {
        if (!this.active) {
            return;
        }
        // Runs once per activation. Scale is set in place to the half width, which replaces the
        // 1.0 that applyToMesh just assigned.
        if (!this.started) {
            applyToMesh();
            this.started = true;
            float halfWidth = getHalfWidth();
            GlMesh[] children = getMesh().getChildren();
            if (children != null) {
                for (GlMesh it : children) {
                    float[] scale = it.getScale();
                    scale[0] = halfWidth;
                    scale[1] = halfWidth;
                    scale[2] = halfWidth;
                     it.setType(getMesh().getType());
                }
                return;
            }
            return;
        }
        // Once frame is pinned at 333 this block is skipped, so a hidden mesh stays hidden until
        // setActive(false).
        if (this.frame < 333 && getMesh().getChildren() != null) {
            SphereEmitter sphereEmitter = target;
            if (sphereEmitter==null){
                Intrinsics.throwNpe();
            }
            boolean step = sphereEmitter.step();
            short s = this.frame;
            this.frame = (short) (s + 1);
            // The effect keeps running only while under 333 frames and while step returned true.
            // For example, if step returns false at frame 10, frame becomes 11, is then pinned to
            // 333, and the mesh is hidden.
            if (this.frame < 333 && step) {
                return;
            }
            this.frame = (short) 333;
            getMesh().setVisible(false);
        }
    }

    /**
     * Returns false when already active and true when it armed the effect; it does not clear
     * started or frame.
     */
    public boolean start() {
        if (this.active) {
            return false;
        }
        this.active = true;
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void initialize() {
            Float3 pos = new Float3(0.0f, 0.0f, 0.0f);
            HighlightEffect.setTarget(new SphereEmitter(pos, 1.0f, new FreeFallInfluencer()));
            SphereEmitter target = HighlightEffect.getTarget();
            if(target==null){
                Intrinsics.throwNpe();
            }
            target.maxParticles = -1711276288;
        }

        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
