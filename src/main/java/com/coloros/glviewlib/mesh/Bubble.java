/*
 * A sphere sprite that can be driven by a JBullet rigid body. Its state index selects a color from
 * palette and a row of x, y, z and radius. That row comes from activePositions when flat and from
 * restPositions otherwise. createBody builds the body at that row's position. After that,
 * setPosition moves both the stored position and the body, and applyRotImpulse spins the body
 * about the x axis and pushes it away from another bubble. Both tables have nine rows, so state
 * must be 0 to 8 for createBody, onUpdate and getType.
 */
package com.coloros.glviewlib.mesh;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.RigidBodyConstructionInfo;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.bulletphysics.linearmath.Transform;

import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;
import com.coloros.basic.utils.ScreenStatusUtil;
import com.garberex.responsiveui.config.UIConfig;

public final class Bubble extends QuadMesh {

    public static final Companion companion2 = new Companion(null);
    private RigidBody body;
    private boolean onScreen;
    /**
     * Read once per instance, and before the two tables below, so their radius column already
     * carries this factor of 0.5 when unfolded and 1.0 otherwise.
     */
    private float scale2 = ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD ? 0.5f : 1.0f;
    private boolean flat = true;





    /**
     * Set only by the constructor. It indexes palette, indexMap and both position tables.
     */
    private short state;

    private short nextState;
    private float[] position2 = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Each row is x, y, z and then a radius scaled by scale2.
     */
    private final float[][] restPositions = {new float[]{-46.38605f, 33.802895f, 53.03979f, 52.5f * scale2}, new float[]{-39.185318f, -19.00358f, -57.518314f, 38.0f * scale2}, new float[]{28.655956f, 53.862343f, 79.97701f, 29.2f * scale2}, new float[]{-39.815174f, -55.13395f, 16.69317f, 44.0f * scale2}, new float[]{28.58037f, 52.87289f, -7.5497613f, 42.7f * scale2}, new float[]{54.341232f, -14.202671f,-56.125565f, 39.5f * scale2}, new float[]{7.279689f, -64.64557f, 96.09497f, 24.0f * scale2}, new float[]{51.685104f, -73.99847f, -28.520056f, 24.0f * scale2}, new float[]{48.907753f, -23.511444f,42.677032f, 50.0f * scale2}};
    private final float[][] activePositions = {new float[]{280.0f, 27.25f, -32.25f, 14.5f * scale2}, new float[]{210.0f, -33.5f, -69.0f, 24.0f * scale2}, new float[]{107.0f, -13.5f, -15.5f,37.5f * scale2}, new float[]{107.0f, 15.5f, 60.5f, 21.5f * scale2}, new float[]{0.0f, 52.87289f, 42.75f, 45.0f * scale2}, new float[]{-75.0f, -55.75f, 50.25f, 30.0f * scale2}, new float[]{-96.0f, 46.5f, -43.5f, 27.5f * scale2}, new float[]{-96.0f, -56.25f, 83.75f, 20.0f * scale2}, new float[]{-152.0f, 13.25f,-85.25f, 30.0f * scale2}};




    /**
     * The color is set while flat still holds its default of true. In flat mode, blendColor(0)
     * then replaces it with opaque black.
     */
    public Bubble(short index, boolean flat) {
        setColor(palette[index]);
        setState(index);
        this.flat = flat;
        if (flat) {
            blendColor(0.0f);
        }
    }

    @Override
    public short getType() {
        // indexMap[s] - 1 equals s for every state, so for example state 3 yields type 3. Bubbles
        // that are not flat always report type 0.
        if (this.flat) {
            short s = this.state;
            return (short) (indexMap[s] - 1);
        }
        return 0;
    }

    private final void setState(short state) {
        this.state = state;
    }

    public final RigidBody getBody() {
        return this.body;
    }

    

    public final boolean isOnScreen() {
        return this.onScreen;
    }

    public final short getState() {
        return this.state;
    }

    /**
     * In flat mode the result is a grey level equal to amount. Otherwise the result mixes the
     * bubble's palette color with palette[9], since the table length is 9. For example, state 0
     * with amount 0.25 gives green 0.569 × 0.75 + 0 × 0.25 ≈ 0.43. Alpha is always 1.
     */
    public final void blendColor(float amount) {
        float[] color;
        if (this.flat) {
            color = new float[]{amount, amount, amount, 1.0f};
        } else {
            int length = this.restPositions.length;
            color = new float[4];
            int i = this.state;
            float f2 = 1.0f - amount;
            color[0] = (palette[i][0] * f2) + (palette[length][0] * amount);
            float f3 = 1.0f - amount;
            color[1] = (palette[i][1] * f3) + (palette[length][1] * amount);
            color[2] = (palette[i][2] * f3) + (palette[length][2] * amount);
            color[3] = 1.0f;
        }
        setColor(color);
    }

    /**
     * Needs createBody to have run first, otherwise the body is null and this throws
     * NullPointerException.
     */
    public final void applyRotImpulse(Bubble bubble, RotImpulseType rotImpulseType) {
        Intrinsics.checkNotNullParameter(rotImpulseType, "rotImpulseType");
        Transform transform = new Transform();
        RigidBody rigidBody = this.body;
        if (rigidBody==null){
            Intrinsics.throwNpe();
        }
        rigidBody.getMotionState().getWorldTransform(transform);
        float magnitude = rotImpulseType.getMagnitude();
        float[] origin = new float[]{transform.origin.x, transform.origin.y, transform.origin.z};
        float sqrt = (float) Math.sqrt(transform.origin.y * transform.origin.y + (double) transform.origin.z * transform.origin.z);
        // The impulse starts along the outward radial direction in the y-z plane, scaled by
        // magnitude. The counter-impulse points 15 units back toward the x axis.
        Vector3f impulse = new Vector3f(0.0f, transform.origin.y * magnitude / sqrt, magnitude * transform.origin.z / sqrt);
        Vector3f counterImpulse = new Vector3f(0.0f, transform.origin.y * -15.0f / sqrt, (transform.origin.z * -15.0f) / sqrt);
        // Crossing the x axis with a radial vector (0, a, b) gives (0, -b, a), which is a push
        // tangential to the circle around x. For example, origin (0, 3, 4) with magnitude 44 gives
        // a final impulse of (0, -44.2, 14.4).
        impulse.cross(new Vector3f(1.0f, 0.0f, 0.0f), impulse);
        impulse.add((Tuple3f) counterImpulse, (Tuple3f) impulse);
        // A bubble whose far z edge passes 90 also gets pushed 53 units back along z.
        if (origin[2] + getRadius() > 90.0f) {
            impulse.z -= 53.0f;
        }
        RigidBody rigidBody2 = this.body;
        if (rigidBody2==null){
            Intrinsics.throwNpe();
        }
        rigidBody2.applyCentralImpulse(impulse);
        // The push points from the other bubble toward this one, with strength 1500000 divided by
        // their distance, so closer bubbles are pushed harder. For example, a distance of 100
        // gives 15000.
        if (bubble != null) {
            float[] position = bubble.getPosition();
            Vector3f repulsion = new Vector3f(origin[0] - position[0], origin[1] - position[1], origin[2] - position[2]);
            float c = repulsion.length();
            repulsion.normalize();
            repulsion.scale(1500000.0f / c);
            RigidBody rigidBody3 = this.body;
            if(rigidBody3==null){
                Intrinsics.throwNpe();
            }
            rigidBody3.applyCentralImpulse(repulsion);
        }
    }

    @Override
    public void setType(short type) {
        this.nextState = type;
    }

    @Override
    public float[] getPosition() {
        return this.position2;
    }

    /**
     * Keeps the given array itself, with no copy. If a body exists, only its origin is replaced
     * and its rotation is kept; the body reads the first three entries, so a longer row also
     * works.
     */
    @Override
    public void setPosition(float[] pos) {
        Intrinsics.checkNotNullParameter(pos, "pos");
        this.position2 = pos;
        if (this.body != null) {
            Transform transform = new Transform();
            RigidBody rigidBody = this.body;
            if(rigidBody==null){
                Intrinsics.throwNpe();
            }
            rigidBody.getMotionState().getWorldTransform(transform);
            transform.origin.set(pos);
            RigidBody rigidBody2 = this.body;
            if(rigidBody2==null){
                Intrinsics.throwNpe();
            }
            rigidBody2.setCenterOfMassTransform(transform);
        }
    }

    /**
     * The same mass of 347 is used both for the inertia and for the body. setPosition runs before
     * the body exists, so only the stored position changes at that point.
     */
    public final RigidBody createBody(boolean randomStart) {
        float[][] positions;
        if (this.flat) {
            positions = this.activePositions;
        } else {
            positions = this.restPositions;
        }
        short s = this.state;
        SphereShape shape = new SphereShape(positions[s][3]);
        Transform transform = new Transform();
        transform.setIdentity();
        Vector3f inertia = new Vector3f(0.0f, 0.0f, 0.0f);
        shape.calculateLocalInertia(347.0f, inertia);
        if (randomStart) {
            // A random start keeps the table's x, picks y in (-50, 50] and picks z in [-200,
            // -100).
            transform.origin.set((Tuple3f) new Vector3f(positions[s][0], (float) (-2 * Math.random() + 1) * 50.0f + 0.0f, ((float) Math.random()) * 100.0f + -200.0f));
        } else {
            transform.origin.set((Tuple3f) new Vector3f(positions[s][0], positions[s][1], positions[s][2]));
        }
        setPosition(new float[]{transform.origin.x, transform.origin.y, transform.origin.z});
        DefaultMotionState motionState = new DefaultMotionState(transform);
        RigidBodyConstructionInfo info = new RigidBodyConstructionInfo(347.0f, (MotionState) motionState, shape, inertia);
        this.body = new RigidBody(info);
        setOnScreen(true);
        RigidBody rigidBody = this.body;
        if (rigidBody == null){
            Intrinsics.throwNpe();
        }
        return rigidBody;
    }

    public final void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
    }

    /**
     * The position then refers to the table row itself, which holds x, y, z and radius.
     */
    @Override  
    public void onUpdate() {
        short s = this.state;
        float[][] positions;
        if (this.flat) {
            positions = this.activePositions;
        } else {
            positions = this.restPositions;
        }
        buildAtOrigin(positions[s][3]);
        setPosition(positions[s]);
    }

    /**
     * Strength of the tangential impulse in applyRotImpulse; a negative value reverses the
     * direction of spin.
     */
    public enum RotImpulseType {
        NORMAL_ROT_IMPULSE(44.0f),
        REVERSE_ROT_IMPULSE(-44.0f),
        STRONG_ROT_IMPULSE(70000.0f);

        private final float magnitude;

        RotImpulseType(float magnitude) {
            this.magnitude = magnitude;
        }

        public final float getMagnitude() {
            return this.magnitude;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Ten RGBA colors. Indexes 0 to 8 are per-state colors, and index 9 is the blend target used
     * by blendColor.
     */
    private static final float[][] palette = new float[][]{new float[]{1.0f, 0.5686275f, 0.07450981f, 1.0f}, new float[]{0.13725491f, 1.0f, 0.68235296f, 1.0f}, new float[]{1.0f, 0.0f, 0.84705883f, 1.0f}, new float[]{0.13725491f, 1.0f, 0.68235296f, 1.0f}, new float[]{0.49411765f, 0.3372549f, 1.0f, 1.0f}, new float[]{1.0f, 1.0f, 0.0f, 1.0f}, new float[]{1.0f, 0.0f, 0.84705883f, 1.0f}, new float[]{0.40784314f, 1.0f, 1.0f, 1.0f}, new float[]{1.0f, 0.0f, 0.84705883f, 1.0f}, new float[]{1.0f, 0.0f, 0.0f, 1.0f}};

    /**
     * Maps state s to s + 1, which getType then undoes.
     */
    private static final short[] indexMap = new short[]{(short) 1, (short) 2, (short) 3, (short) 4, (short) 5, (short) 6, (short) 7, (short) 8, (short) 9};
}
