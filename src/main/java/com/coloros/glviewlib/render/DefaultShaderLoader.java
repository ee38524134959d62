/*
 * The balloon scene's program: applyCamera sets the view, projection and (for a ShadowCamera) the
 * light-space matrix; applyMesh sets a mesh's model matrix (its position and scale), colour, tint
 * and alpha; applyVector sets the pass (0: light depth, 1: colour). Texture units 0-2 hold the
 * balloon, the light depth map and the burst texture.
 */
package com.coloros.glviewlib.render;

import android.opengl.GLES30;
import android.opengl.Matrix;

import com.coloros.glviewlib.mesh.GlMesh;

public class DefaultShaderLoader extends ShaderProgram
{
    /**
     * Scratch matrices rebuilt on each applyMesh or applyCamera call, so no new array is allocated
     * per draw.
     */
    private final float[] mModelMatrix = new float[16];
    private final float[] mShadowMatrix = new float[16];
    private int mProjMatrixLocation;
    private int mViewMatrixLocation;
    private int mModelMatrixLocation;
    private int mShadowMatrixLocation;
    private int mColorLocation;
    private int mTintLocation;
    private int mAlphaLocation;
    private int mPassLocation;

    @Override
    protected void onLinked()
    {
        // Each uniform is looked up once after linking; a name the shader lacks gives -1, which
        // glUniform calls ignore.
        int program = getProgram();
        mProjMatrixLocation = GLES30.glGetUniformLocation(program, "u_projMatrix");
        mViewMatrixLocation = GLES30.glGetUniformLocation(program, "u_viewMatrix");
        mModelMatrixLocation = GLES30.glGetUniformLocation(program, "u_modelMatrix");
        mShadowMatrixLocation = GLES30.glGetUniformLocation(program, "u_shadowMatrix");
        mColorLocation = GLES30.glGetUniformLocation(program, "u_color");
        mTintLocation = GLES30.glGetUniformLocation(program, "u_tint");
        mAlphaLocation = GLES30.glGetUniformLocation(program, "u_alpha");
        mPassLocation = GLES30.glGetUniformLocation(program, "u_pass");
        // glUniform writes to the program in use, so the program is bound briefly here; sampler
        // values persist in the program, so the units are set only once, and the apply methods
        // need the caller to have made the program current.
        GLES30.glUseProgram(program);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "u_texture0"), 0);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "u_texture1"), 1);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "u_texture2"), 2);
        GLES30.glUseProgram(0);
    }

    @Override
    public void applyCamera(Camera camera)
    {
        GLES30.glUniformMatrix4fv(mProjMatrixLocation, 1, false, camera.getProjMatrix(), 0);
        GLES30.glUniformMatrix4fv(mViewMatrixLocation, 1, false, camera.getViewMatrix(), 0);
        if (camera instanceof ShadowCamera)
        {
            // Computes proj × shadowView, so one uniform takes a world position into the light's
            // clip space; a camera that is not a ShadowCamera leaves u_shadowMatrix unchanged.
            Matrix.multiplyMM(mShadowMatrix, 0, camera.getProjMatrix(), 0,
                    ((ShadowCamera) camera).getShadowViewMatrix(), 0);
            GLES30.glUniformMatrix4fv(mShadowMatrixLocation, 1, false, mShadowMatrix, 0);
        }
    }

    @Override
    public void applyMesh(GlMesh mesh)
    {
        float[] position = mesh.getPosition();
        float[] scale = mesh.getScale();
        Matrix.setIdentityM(mModelMatrix, 0);
        // translateM then scaleM post-multiply to give T·S, so vertices are scaled about the mesh
        // origin and then moved; with position (1,0,0) and scale 2, vertex (1,0,0) lands at
        // (3,0,0).
        Matrix.translateM(mModelMatrix, 0, position[0], position[1], position[2]);
        Matrix.scaleM(mModelMatrix, 0, scale[0], scale[1], scale[2]);
        GLES30.glUniformMatrix4fv(mModelMatrixLocation, 1, false, mModelMatrix, 0);
        GLES30.glUniform4fv(mColorLocation, 1, mesh.getColor(), 0);
        GLES30.glUniform3fv(mTintLocation, 1, mesh.getTint(), 0);
        GLES30.glUniform1f(mAlphaLocation, mesh.getAlpha());
    }

    @Override
    public void applyVector(float[] pass)
    {
        // Only pass[0] is sent, and any further values in the array are ignored.
        GLES30.glUniform1f(mPassLocation, pass[0]);
    }
}
