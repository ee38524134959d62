package com.sdk.math;

/**
 * Mutable 2D vector with common geometric helpers.
 */
public final class Vec2 {

    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 other) {
        set(other);
    }


    /**
     * @return A copy of this vector.
     */
    public final Vec2 copy() {
        return new Vec2(this);
    }

    public final Vec2 scale(float s) {
        x *= s;
        y *= s;
        return this;
    }

    /**
     * Sets this vector to the given x and y coordinates.
     *
     * @return This instance for chaining.
     */
    public final Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Sets this vector to the given other vector.
     *
     * @return This instance for chaining.
     */
    public final Vec2 set(Vec2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    /**
     * @return The length of this vector.
     */
    public final float length() {
        // One term is widened to double so the squares are summed in double precision before the
        // root.
        return (float) Math.sqrt(x * x + (double) y * y);
    }

    /**
     * Rotates this vector the given amount of degrees around the origin.
     *
     * @return This instance for chaining.
     */
    public final Vec2 rotateDegrees(float degrees) {
        return rotateRadians(degrees * DEGREES_TO_RADIANS);
    }

    /**
     * Rotates this vector the given amount of radians around the origin.
     *
     * @return This instance for chaining.
     */
    private Vec2 rotateRadians(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Both old coordinates are saved because y must be computed from the pre-rotation x.
        float tempX = x;
        float tempY = y;
        x = tempX * cos - tempY * sin;
        y = tempX * sin + tempY * cos;
        return this;
    }


    /**
     * Sets the angle in degrees, keeping the length.
     *
     * @return This instance for chaining.
     */
    public final Vec2 setAngleDegrees(float degrees) {
        return setAngleRadians(degrees * DEGREES_TO_RADIANS);
    }

    /**
     * Sets the angle in radians, keeping the length.
     *
     * @return This instance for chaining.
     */
    public final Vec2 setAngleRadians(float radians) {
        set(length(), 0f);
        return rotateRadians(radians);
    }


    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180);

    /**
     * @return The unit vector along the x axis.
     */
    public static final Vec2 getUnitX() {
        return UNIT_X;
    }

    /**
     * Shared instance returned by getUnitX; it is mutable, so a caller that modifies it changes it
     * for all users.
     */
    private final static Vec2 UNIT_X = new Vec2(1, 0);

    /**
     * Unit vector along the y axis.
     */
    private final static Vec2 UNIT_Y = new Vec2(0, 1);

    /**
     * A zero-length vector.
     */
    private final static Vec2 ZERO = new Vec2(0, 0);

    public static final Companion COMPANION = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Vec2 getUnitX() {
            return Vec2.getUnitX();
        }
    }
}
