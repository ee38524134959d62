/*
 * Builds a UV sphere mesh on the CPU and hands its vertex and index data to the GlMesh upload
 * methods. The sphere is laid out as a grid of rings: rings run from one pole to the other, and a
 * full turn around the axis is cut into 2*mSegment steps. Each grid cell is split into two
 * triangles. buildSphere also records the center and the bounding box, and it sets isBuilt only
 * after every upload has been issued. onUpdate rebuilds the sphere at the origin using the stored
 * radius.
 */
package com.coloros.glviewlib.mesh;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SphereMesh extends GlMesh
{
    /**
     * the radius of sphere
     */
    private float mRadius = 2.8f;
    /**
     * the segment number is used to create facet
     */
    private short mSegment = 40;
    /**
     * set once the sphere geometry has been built and uploaded
     */
    private boolean isBuilt;

    public float getRadius()
    {
        return mRadius;
    }

    public final boolean isBuilt()
    {
        return isBuilt;
    }

    public void buildSphere(float centerX, float centerY, float centerZ, float radius)
    {
        ArrayList<Float> pos = new ArrayList<>();
        ArrayList<Float> uv = new ArrayList<>();
        ArrayList<Float> normal = new ArrayList<>();
        ArrayList<Short> indices = new ArrayList<>();
        double phi1;
        double theta1;
        // phi spans 0..π over mSegment steps. theta uses the same step over 2*mSegment steps, so
        // it covers 0..2π.
        double phiStep = Math.PI / (mSegment);
        double thetaStep = Math.PI / (mSegment);
        int u;
        int v;
        short facet;
        setRadius(radius);
        getPosition()[0] = centerX;
        getPosition()[1] = centerY;
        getPosition()[2] = centerZ;
        getBounds()[0] = centerX - radius;
        getBounds()[1] = centerY - radius;
        getBounds()[2] = centerZ - radius;
        getBounds()[3] = centerX + radius;
        getBounds()[4] = centerY + radius;
        getBounds()[5] = centerZ + radius;
        // The last column repeats the first column's position with u = 1 instead of 0, so the
        // texture wraps without a seam. At phi 0 and π a whole row collapses to one point.
        for (u = 0, phi1 = 0.0f; u < mSegment + 1; ++u, phi1 += phiStep) {
            for (v = 0, theta1 = 0.0f; v < mSegment * 2 + 1; ++v, theta1 += thetaStep) {
                float nx = ((float)(Math.sin(phi1) * Math.cos(theta1)));
                float ny = ((float)(Math.sin(phi1) * Math.sin(theta1)));
                float nz = ((float)(Math.cos(phi1)));
                short diviser = mSegment;
                normal.add(nx);
                normal.add(ny);
                normal.add(nz);
                // The position is the center plus radius times the unit normal. For radius 2.8 at
                // phi = π/2, theta = 0, this gives centerX + 2.8.
                pos.add(centerX + radius * nx);
                pos.add(centerY + radius * ny);
                pos.add(centerZ + radius * nz);
                uv.add(v / ((float)(diviser)) / 2.0f);
                uv.add(u / ((float)(diviser)));
            }
        }
        // facet is the row stride used to turn (ring u, column v) into a flat vertex index.
        facet = (short)(mSegment * 2 + 1);
        for (u = 0; u < mSegment; ++u) {
            for (v = 0; v < mSegment * 2; ++v) {
                short p00 = (short)(u * facet + v);
                short p10 = (short)((u + 1) * facet + v);
                short p11 = (short)((u + 1) * facet + v + 1);
                short p01 = (short)(u * facet + v + 1);
                // Two triangles per cell, (p01,p00,p11) and (p00,p10,p11), so 40*80*6 = 19200
                // indices at mSegment 40.
                indices.add(p01);
                indices.add(p00);
                indices.add(p11);
                indices.add(p00);
                indices.add(p10);
                indices.add(p11);
            }
        }
        // The counts are stored before the upload calls, which read them back through the getters.
        setVertexCount(pos.size() / 3);
        setIndexCount(indices.size());
        FloatBuffer posBuffer = toFloatBuffer(pos);
        FloatBuffer uvBuffer = toFloatBuffer(uv);
        FloatBuffer normalBuffer = toFloatBuffer(normal);
        prepareVertices(getVertexCount());
        uploadInterleaved(posBuffer, uvBuffer, normalBuffer);
        unbindVertexBuffer();
        ShortBuffer shortBuffer = toShortBuffer(indices);
        uploadIndices(getIndexCount(), shortBuffer);
        isBuilt = true;
    }

    @Override
    public void onUpdate()
    {
        // Any earlier center is discarded; only the radius survives a rebuild.
        buildSphere(0, 0, 0, this.getRadius());
    }

    public void setRadius(float radius)
    {
        this.mRadius = radius;
    }

    public final void buildAtOrigin(float radius)
    {
        buildSphere(0.0F, 0.0F, 0.0F, radius);
    }

    public final void setBuilt(boolean built)
    {
        this.isBuilt = built;
    }
}
