/*
 * Extends Camera with a second view matrix for a shadow viewpoint and orthographic projections.
 * lookAtWithShadow stores both viewpoints, and the overridden updateMatrices builds both view
 * matrices and a unit orthographic projection. Because Camera.lookAt also calls this override, it
 * rebuilds the shadow view from whatever shadow values were last stored. mLightDir is not computed
 * here.
 */
package com.coloros.glviewlib.render;

import android.opengl.Matrix;
import android.renderscript.Float3;

import kotlin.jvm.internal.Intrinsics;

public class ShadowCamera extends Camera
{
    private Float3 mShadowUp = new Float3(0.0f, 0.0f, 1.0f);
    private Float3 mShadowCenter = new Float3(0.0f, 0.0f, 0.0f);
    private float[] mShadowPos = new float[3];
    private float[] mShadowViewMatrix = new float[16];

    @Override
    public void setAspect(float width, float height)
    {
        // Here the aspect is height over width. 1080x1920 gives 1.778, so y spans ±177.8 against x
        // ±100. updateMatrices later replaces this projection.
        float aspect = height / width;
        Matrix.orthoM(getProjMatrix(), 0, -100.0f, 100.0f, -100.0f * aspect, aspect * 100f, -4000.0f, 4000.0f);
    }

    public final void lookAtWithShadow(Float3 position, Float3 center, Float3 up, float aspect, Float3 shadowPos,
                                       Float3 shadowCenter, Float3 shadowUp)
    {
        Intrinsics.checkNotNullParameter(position, "position");
        Intrinsics.checkNotNullParameter(center, "center");
        Intrinsics.checkNotNullParameter(up, "up");
        Intrinsics.checkNotNullParameter(shadowPos, "shadowPos");
        Intrinsics.checkNotNullParameter(shadowCenter, "shadowCenter");
        Intrinsics.checkNotNullParameter(shadowUp, "shadowUp");
        getEyePos()[0] = position.x;
        getEyePos()[1] = position.y;
        getEyePos()[2] = position.z;
        // center, up, shadowCenter and shadowUp are kept by reference, not copied. Later changes
        // the caller makes to those objects take effect at the next updateMatrices.
        mCenter = center;
        mUp = up;
        mAspect = aspect;
        mShadowPos[0] = shadowPos.x;
        mShadowPos[1] = shadowPos.y;
        mShadowPos[2] = shadowPos.z;
        mShadowCenter = shadowCenter;
        mShadowUp = shadowUp;
        updateMatrices();
    }

    public final float[] getShadowViewMatrix()
    {
        return this.mShadowViewMatrix;
    }

    @Override
    protected void updateMatrices()
    {
        // fixed unit orthographic projection, independent of the aspect ratio
        Matrix.orthoM(getProjMatrix(), 0, -1.0f, 1.0f, -1.0f, 1.0f, -4000.0f, 4000.0f);
        Matrix.setLookAtM(getViewMatrix(), 0, getEyePos()[0], getEyePos()[1], getEyePos()[2],
                mCenter.x, mCenter.y, mCenter.z, mUp.x, mUp.y, mUp.z);
        Matrix.setLookAtM(mShadowViewMatrix, 0, mShadowPos[0], mShadowPos[1], mShadowPos[2],
                mShadowCenter.x, mShadowCenter.y, mShadowCenter.z, mShadowUp.x, mShadowUp.y, mShadowUp.z);
    }
}
