/*
 * Keeps view and projection matrices, eye position and a fixed light direction for one perspective
 * camera. lookAt stores the eye, target, up and aspect, then updateMatrices rebuilds both matrices
 * and the light vector. setAspect only replaces the projection. getY projects a point through
 * proj*view. Getters return the live arrays, and copyViewMatrixTo copies the view matrix while
 * holding mLock.
 */
package com.coloros.glviewlib.render;

import android.opengl.Matrix;
import android.renderscript.Float3;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Camera
{
    private float[] mViewMatrix = new float[16];
    private float[] mProjMatrix = new float[16];
    private float[] mLightDir = new float[3];
    private float[] mEyePos = new float[3];
    protected Float3 mUp = new Float3(0.0f, 0.0f, 1.0f);
    protected Float3 mCenter = new Float3(0.0f, 0.0f, 0.0f);
    protected float mAspect;
    private final Lock mLock = new ReentrantLock();
    private final Float3 mTemp = new Float3();
    private final Float3 mEye = new Float3();
    private final Float3 mAxis = new Float3(1.0f, 0.0f, 0.0f);

    /**
     * Takes the camera's up axis from view matrix entries 1, 5 and 9, scales it by height,
     * projects it, and returns its normalized-device y. It overwrites mUp with this axis, and that
     * axis is used at the next updateMatrices. x and y are not read.
     */
    public final float getY(float x, float y, float height)
    {
        mUp.x = mViewMatrix[1];
        mUp.y = mViewMatrix[5];
        mUp.z = mViewMatrix[9];
        float[] finalMatrix = new float[16];
        float[] eyeSpace = new float[4];
        float[] space = new float[]{mUp.x * height, mUp.y * height, mUp.z * height, 1.0f};
        Matrix.multiplyMM(finalMatrix, 0, mProjMatrix, 0, mViewMatrix, 0);
        Matrix.multiplyMV(eyeSpace, 0, finalMatrix, 0, space, 0);
        // A w near zero would make the divide blow up, so 0 is returned instead.
        if (Math.abs(eyeSpace[3]) > 0.001f)
        {
            return eyeSpace[1] / eyeSpace[3];
        }
        else
        {
            return 0.0f;
        }
    }

    public void setAspect(float width, float height)
    {
        // height must be nonzero. For example, 1920x1080 gives 1.778.
        float aspect = width / height;
        mAspect = aspect;
        // 45° vertical field of view, near plane 1, far plane 300.
        Matrix.perspectiveM(mProjMatrix, 0, 45.0f, aspect, 1.0f, 300.0f);
    }

    public final void lookAt(Float3 position, Float3 center, Float3 up, float aspect)
    {
        Intrinsics.checkNotNullParameter(position, "position");
        Intrinsics.checkNotNullParameter(center, "center");
        Intrinsics.checkNotNullParameter(up, "up");
        mEyePos[0] = position.x;
        mEyePos[1] = position.y;
        mEyePos[2] = position.z;
        mCenter.x = center.x;
        mCenter.y = center.y;
        mCenter.z = center.z;
        mUp.x = up.x;
        mUp.y = up.y;
        mUp.z = up.z;
        mAspect = aspect;
        updateMatrices();
    }

    public final void copyViewMatrixTo(float[] matrix)
    {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // The target array must hold at least 16 floats.
        mLock.lock();

        try
        {
            int index = 0;
            while (index <= 15)
            {
                matrix[index] = mViewMatrix[index];
                ++index;
            }
        }
        finally
        {
            mLock.unlock();
        }
    }

    public final float[] getViewMatrix()
    {
        return this.mViewMatrix;
    }

    public final float[] getProjMatrix()
    {
        return this.mProjMatrix;
    }

    public final float[] getLightDir()
    {
        return this.mLightDir;
    }

    public final float[] getEyePos()
    {
        return this.mEyePos;
    }

    protected void updateMatrices()
    {
        Matrix.perspectiveM(mProjMatrix, 0, 45.0f, mAspect, 1.0f, 300.0f);
        Matrix.setLookAtM(mViewMatrix, 0, mEyePos[0], mEyePos[1], mEyePos[2], mCenter.x, mCenter.y, mCenter.z, mUp.x, mUp.y, mUp.z);

        // light dir, u, v -> x, y, z (u, v represents the two rotation angle: 30 and -45 degrees)
        double radU = 0.5235987755982988;
        double radV = -0.7853981633974483;
        // With the two angles this gives about (0.354, -0.354, 0.866), a unit vector.
        float x = ((float)(Math.sin(radU) * Math.cos(radV)));
        float y = ((float)(Math.sin(radU) * Math.sin(radV)));
        float z = ((float)Math.cos(radU));

        mLightDir[0] = x;
        mLightDir[1] = y;
        mLightDir[2] = z;
    }
}
