/*
 * Stand-in for a Filament camera component (the renderer is not rebuilt here). It keeps the
 * projection and exposure as data. The view matrix is the inverse of the entity's world transform,
 * so the camera looks along its entity's -Z axis; the projection is a perspective one with
 * normalized depth from -1 (near) to 1 (far). Matrices are column-ordered.
 */
package com.valberen.vfxsdk.o3d.filament;

public class Camera {
    public enum Fov {
        VERTICAL,
        HORIZONTAL
    }

    private final Engine mEngine;
    private final int mEntity;
    private final double[] mProjection = new double[16];
    private double mNear = 0.1;
    private double mFar = 100.0;
    private float mAperture = 16f;
    private float mShutterSpeed = 1f / 125f;
    private float mSensitivity = 100f;

    Camera(Engine engine, int entity) {
        mEngine = engine;
        mEntity = entity;
        setProjection(60.0, 1.0, mNear, mFar, Fov.VERTICAL);
    }

    public int getEntity() {
        return mEntity;
    }

    public void setProjection(double fovInDegrees, double aspect, double near, double far, Fov direction) {
        mNear = near;
        mFar = far;
        double t = Math.tan(Math.toRadians(fovInDegrees) * 0.5);
        double h;
        double w;
        if (direction == Fov.VERTICAL) {
            h = near * t;
            w = h * aspect;
        } else {
            w = near * t;
            h = w / aspect;
        }
        java.util.Arrays.fill(mProjection, 0.0);
        mProjection[0] = near / w;
        mProjection[5] = near / h;
        mProjection[10] = -(far + near) / (far - near);
        mProjection[11] = -1.0;
        mProjection[14] = -2.0 * far * near / (far - near);
    }

    public double getNear() {
        return mNear;
    }

    public double getCullingFar() {
        return mFar;
    }

    public void setExposure(float aperture, float shutterSpeed, float sensitivity) {
        mAperture = aperture;
        mShutterSpeed = shutterSpeed;
        mSensitivity = sensitivity;
    }

    public float getAperture() {
        return mAperture;
    }

    public float getShutterSpeed() {
        return mShutterSpeed;
    }

    public float getSensitivity() {
        return mSensitivity;
    }

    /**
     * The returned matrix keeps the finite far plane given to setProjection, whereas Filament's
     * getProjectionMatrix returns the rendering projection with its far plane at infinity, so the
     * depth terms of the two differ.
     */
    public double[] getProjectionMatrix(double[] out) {
        if (out == null) {
            out = new double[16];
        }
        System.arraycopy(mProjection, 0, out, 0, 16);
        return out;
    }

    public float[] getModelMatrix(float[] out) {
        TransformManager tm = mEngine.getTransformManager();
        return tm.getWorldTransform(tm.getInstance(mEntity), out);
    }

    public float[] getViewMatrix(float[] out) {
        float[] model = getModelMatrix(null);
        if (out == null) {
            out = new float[16];
        }
        invert(out, model);
        return out;
    }

    /** General 4x4 inverse of a column-ordered matrix; a singular matrix gives the identity. */
    static void invert(float[] out, float[] m) {
        double[] a = new double[16];
        for (int i = 0; i < 16; i++) {
            a[i] = m[i];
        }
        double[] inv = new double[16];
        double[] id = new double[16];
        id[0] = id[5] = id[10] = id[15] = 1.0;
        // Gauss-Jordan on rows of the row-major view (row r, column c at c * 4 + r)
        double[][] w = new double[4][8];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                w[r][c] = a[c * 4 + r];
                w[r][c + 4] = id[c * 4 + r];
            }
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int r = col + 1; r < 4; r++) {
                if (Math.abs(w[r][col]) > Math.abs(w[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(w[pivot][col]) < 1e-12) {
                System.arraycopy(TransformManager.identity(), 0, out, 0, 16);
                return;
            }
            double[] tmp = w[col];
            w[col] = w[pivot];
            w[pivot] = tmp;
            double p = w[col][col];
            for (int c = 0; c < 8; c++) {
                w[col][c] /= p;
            }
            for (int r = 0; r < 4; r++) {
                if (r != col) {
                    double f = w[r][col];
                    for (int c = 0; c < 8; c++) {
                        w[r][c] -= f * w[col][c];
                    }
                }
            }
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                inv[c * 4 + r] = w[r][c + 4];
            }
        }
        for (int i = 0; i < 16; i++) {
            out[i] = (float) inv[i];
        }
    }
}
