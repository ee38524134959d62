/*
 * Draws the balloon scene in two passes with the renderer program. First the light pass writes
 * each balloon's depth as seen from the camera's light into the shared render target (the row's
 * second texture), keeping the nearest; then the colour pass draws the balloons, and the burst
 * particles of those popping, with their row of textures: a balloon's row is its type. progress
 * (0..1) fades the scene in.
 */
package com.coloros.glviewlib.render;

import android.opengl.GLES30;

import com.coloros.glviewlib.mesh.GlMesh;
import com.coloros.glviewlib.mesh.Texture;
import com.coloros.glviewlib.particle.QuadRenderer;

public class FrameDrawer
{
    private static final float[] LIGHT_PASS = {0.0f};
    private static final float[] COLOR_PASS = {1.0f};
    private GlMesh[] mShapes = new GlMesh[0];
    private ShaderProgram mRenderer;
    private Camera mListener;
    private Texture[][] mTextures;

    public final void setShapes(GlMesh[] shapes)
    {
        mShapes = shapes;
    }

    public final ShaderProgram getRenderer()
    {
        return mRenderer;
    }

    public final void setRenderer(ShaderProgram renderer)
    {
        mRenderer = renderer;
    }

    public final void setListener(Camera camera)
    {
        mListener = camera;
    }

    public final void setTextures(Texture[][] textures)
    {
        mTextures = textures;
    }

    public final void draw(float progress)
    {
        if (mRenderer == null || mListener == null || mTextures == null || mTextures.length == 0)
        {
            return;
        }
        mRenderer.useProgram();
        mRenderer.applyCamera(mListener);
        Texture target = mTextures[0][1];
        if (target instanceof FboRenderTarget)
        {
            FboRenderTarget depthTarget = (FboRenderTarget) target;
            depthTarget.bindFbo();
            GLES30.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            // Overlapping balloons keep the nearest depth.
            GLES30.glBlendEquation(GLES30.GL_MIN);
            mRenderer.applyVector(LIGHT_PASS);
            for (int i = 0; i < mShapes.length; i++)
            {
                GlMesh shape = mShapes[i];
                if (shape.isVisible())
                {
                    // Only the balloon texture: the target must not be sampled while drawn into.
                    drawMesh(shape, rowOf(shape, i), 1, progress);
                }
            }
            GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            depthTarget.unbindFbo();
        }
        mRenderer.applyVector(COLOR_PASS);
        for (int i = 0; i < mShapes.length; i++)
        {
            GlMesh shape = mShapes[i];
            Texture[] row = rowOf(shape, i);
            if (shape.isVisible())
            {
                drawMesh(shape, row, row.length, progress);
            }
            GlMesh[] children = shape.getChildren();
            if (children != null)
            {
                for (GlMesh child : children)
                {
                    drawMesh(child, row, row.length, progress);
                }
            }
        }
        // Leaves the render target unbound for the next light pass.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glUseProgram(0);
    }

    private Texture[] rowOf(GlMesh shape, int index)
    {
        int type = shape.getType();
        return mTextures[type >= 0 && type < mTextures.length ? type : index % mTextures.length];
    }

    private void drawMesh(GlMesh mesh, Texture[] row, int units, float progress)
    {
        for (int unit = 0; unit < units; unit++)
        {
            if (row[unit] != null)
            {
                row[unit].bind(unit);
            }
        }
        mesh.setAlpha(progress);
        mRenderer.applyMesh(mesh);
        // The vertex buffer holds blocks: positions (3 floats), texture coordinates (2), then
        // normals (3) for spheres or colours (4) for particles.
        int count = mesh.getVertexCount();
        mesh.bindBuffers();
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, count * 3 * 4);
        GLES30.glEnableVertexAttribArray(2);
        GLES30.glVertexAttribPointer(2, mesh instanceof QuadRenderer ? 4 : 3, GLES30.GL_FLOAT, false, 0,
                count * 5 * 4);
        mesh.draw();
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);
        GLES30.glDisableVertexAttribArray(2);
        mesh.unbindVertexBuffer();
        mesh.unbindIndexBuffer();
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    }
}
