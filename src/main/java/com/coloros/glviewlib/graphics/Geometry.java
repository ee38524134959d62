/*
 * Small mutable 2D and 3D vector types, a read-only x, y and angle triple, and an ArcRotator that
 * moves three caller-owned Vector3 points in place. ArcRotator keeps the caller's start, center
 * and end objects. setAngle turns start and end about the current center using arm vectors
 * captured at construction. setOffset puts all three points back at their construction positions,
 * shifted by the offset. Order matters: setAngle after setOffset rotates about the shifted center,
 * while setOffset after setAngle resets start and end to their shifted construction positions and
 * discards the rotation.
 */
package com.coloros.glviewlib.graphics;

public final class Geometry {
    public static final Geometry INSTANCE = new Geometry();

    private Geometry() {
    }

    public static final class ArcRotator {
        /**
         * Arms are center-to-point vectors taken once, so rotations always start from the original
         * layout and do not accumulate: setAngle(10) twice leaves a 10-degree turn.
         */
        private final Vector2 startArm;
        private final Vector2 endArm;
        private final Vector3 start;
        private final Vector3 center;
        private final Vector3 end;
        private double angle;
        private float offsetX;
        private float offsetY;
        /**
         * Copies made with plus(0, 0, 0), so in-place edits of the shared points do not move the
         * origins that translate starts from.
         */
        private Vector3 startOrigin;
        private Vector3 centerOrigin;
        private Vector3 endOrigin;

        public ArcRotator(Vector3 start, Vector3 center, Vector3 end) {
            this.start = start;
            this.center = center;
            this.end = end;
            this.startArm = Vector2.factory.between(center, start);
            this.endArm = Vector2.factory.between(center, end);
            this.startOrigin = start.plus(0.0f, 0.0f, 0.0f);
            this.centerOrigin = center.plus(0.0f, 0.0f, 0.0f);
            this.endOrigin = end.plus(0.0f, 0.0f, 0.0f);
        }

        private final void translate() {
            start.setX(startOrigin.getX() + this.offsetX);
            // The y offset is subtracted: an origin y of 1.0 with an offset y of 0.25 gives 0.75.
            start.setY(startOrigin.getY() - this.offsetY);
            center.setX(centerOrigin.getX() + this.offsetX);
            center.setY(centerOrigin.getY() - this.offsetY);
            end.setX(endOrigin.getX() + this.offsetX);
            end.setY(endOrigin.getY() - this.offsetY);
        }

        // Places start and end around the center using the arms captured at construction.
        private final void rotate() {
            double rad = Math.toRadians(angle);
            // Angle 0 reproduces the original arm, since rotatedY is then -armY and the
            // subtraction below adds it back. For arm (1, 0) at 90 degrees, rotatedX is about 0
            // and rotatedY is 1, so start lands at (center.x, center.y - 1).
            double rotatedStartX = (startArm.getX() * Math.cos(rad)) - (startArm.getY() * Math.sin(rad));
            double rotatedStartY = (startArm.getX() * Math.sin(rad)) - (startArm.getY() * Math.cos(rad));
            // Reads center's current position, so an earlier setOffset carries into the rotation.
            start.setX(center.getX() + ((float) rotatedStartX));
            start.setY(center.getY() - ((float) rotatedStartY));

            double rotatedEndX = (endArm.getX() * Math.cos(rad)) - (endArm.getY() * Math.sin(rad));
            double rotatedEndY = (endArm.getX() * Math.sin(rad)) - (endArm.getY() * Math.cos(rad));
            end.setX(center.getX() + ((float) rotatedEndX));
            end.setY(center.getY() - ((float) rotatedEndY));
        }

        public final void setAngle(double angleDegrees) {
            this.angle = angleDegrees;
            rotate();
        }

        public final void setOffset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
            translate();
        }
    }

    public static final class ControlPoint {
        private float x;
        private float y;
        private double angle;

        public ControlPoint(float x, float y, double angle) {
            this.x = x;
            this.y = y;
            this.angle = angle;
        }

        public final float getX() {
            return this.x;
        }

        public final float getY() {
            return this.y;
        }

        public final double getAngle() {
            return this.angle;
        }
    }

    public static final class Vector2 {
        private float x;
        private float y;
        /**
         * normalize divides by this stored value; for a zero vector that division gives NaN
         * components.
         */
        private float length;

        public static final class Vector2Factory {
            private Vector2Factory() {
            }

            /**
             * Returns end minus start in x and y and drops z; from (1, 2) to (4, 6) it gives (3,
             * 4) with length 5.
             */
            public final Vector2 between(Vector3 start, Vector3 end) {
                return new Vector2(end.getX() - start.getX(), end.getY() - start.getY());
            }
        }

        public Vector2(float x, float y) {
            this.x = x;
            this.y = y;
            this.length = (float) Math.sqrt((x * x) + (y * y));
        }

        public static final Vector2Factory factory = new Vector2Factory();

        public final float getX() {
            return this.x;
        }

        public final float getY() {
            return this.y;
        }

        public final void normalize() {
            this.x /= this.length;
            this.y /= this.length;
        }

        public final void set(float x, float y) {
            this.x = x;
            this.y = y;
            this.length = (float) Math.sqrt((x * x) + (y * y));
        }

        public final void negate() {
            this.x = -this.x;
            this.y = -this.y;
        }
    }

    public static final class Vector3 {
        private float x;
        private float y;
        private float z;
        private final float length;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.length = (float) Math.sqrt(((x * x) + (y * y)) + (z * z));
        }

        public final float getX() {
            return this.x;
        }

        /**
         * Returns a new vector and leaves this one unchanged, which is why ArcRotator calls it
         * with zeros to copy a point.
         */
        public final Vector3 plus(float dx, float dy, float dz) {
            return new Vector3(this.x + dx, this.y + dy, this.z + dz);
        }

        public final void setX(float x) {
            this.x = x;
        }

        public final float getY() {
            return this.y;
        }

        public final void setY(float y) {
            this.y = y;
        }

        /**
         * Changes this vector in place, unlike plus.
         */
        public final void add(float dx, float dy, float dz) {
            this.x += dx;
            this.y += dy;
            this.z += dz;
        }
    }
}
