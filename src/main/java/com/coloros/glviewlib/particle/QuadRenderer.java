/*
 * Turns the particle list into one GL mesh of square quads, one per particle, each lying in a
 * plane of constant x. buildMesh sizes its arrays from the list and fills positions, texture
 * coordinates, colors and triangle indices. It uploads them into one vertex buffer plus an index
 * buffer, and keeps the position array and its direct buffer. refreshVertices then uses those two
 * kept fields to rewrite only the positions each frame.
 */
package com.coloros.glviewlib.particle;

import com.coloros.glviewlib.mesh.GlMesh;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuadRenderer extends GlMesh {
    /**
     * Positions for all quads, 12 floats per particle; null until buildMesh runs, and while null
     * refreshVertices does nothing.
     */
    private float[] vertices;
    /**
     * Direct native-order buffer that the position floats are staged in before each upload; it is
     * sized in buildMesh.
     */
    private ByteBuffer vertexBuffer2;
    public static final Companion Companion = new Companion(null);

    // Rewrites the four corners of every particle quad and uploads the positions.
    public final void refreshVertices(LinkedList<Particle> particles) {
        Intrinsics.checkParameterIsNotNull(particles, "particles");
        float[] vertices = this.vertices;
        if (vertices != null) {
            int index = 0;
            // The list must not hold more particles than when buildMesh ran, because the array was
            // sized then and a larger list would write past its end.
            for (Particle particle : particles) {
                float size = 0.0F;
                // Dead particles get size 0, which collapses their quad to a single point.
                if (particle.alive) {
                    size = particle.size;
                }

                // Each particle owns four corners of three floats, so particle 5 starts at float
                // 60.
                int offset = index * 12;
                vertices[offset + 0] = particle.position.x;
                vertices[offset + 1] = particle.position.y - size;
                vertices[offset + 2] = particle.position.z + size;
                vertices[offset + 3] = particle.position.x;
                vertices[offset + 4] = particle.position.y + size;
                vertices[offset + 5] = particle.position.z + size;
                vertices[offset + 6] = particle.position.x;
                vertices[offset + 7] = particle.position.y + size;
                vertices[offset + 8] = particle.position.z - size;
                vertices[offset + 9] = particle.position.x;
                vertices[offset + 10] = particle.position.y - size;
                vertices[offset + 11] = particle.position.z - size;
                index++;
            }

            ByteBuffer vertexBuffer = this.vertexBuffer2;
            if (vertexBuffer != null) {
                // asFloatBuffer makes a new view starting at byte 0 on each call, so the whole
                // array lands at the start of the kept buffer and overwrites the previous frame's
                // positions.
                FloatBuffer buffer = vertexBuffer.asFloatBuffer();
                buffer.put(vertices);
                ((Buffer) buffer).position(0);
                // Only the position block is updated: vertexCount × 3 floats × 4 bytes from offset
                // 0. The texture coordinates and colors stay as buildMesh uploaded them.
                this.updateVertices(buffer, 0, this.getVertexCount() * 3 * 4);
                this.unbindVertexBuffer();
            }
        }

    }

    public final void buildMesh(LinkedList<Particle> particles, int particleCount) {
        Intrinsics.checkParameterIsNotNull(particles, "particles");
        // Each particle needs 6 indices for its two triangles and 4 vertices.
        int indexCount = particles.size() * 6;
        int vertexCount = particles.size() * 4;
        int positionLength = vertexCount * 3;
        this.vertices = new float[positionLength];
        int texCoordLength = vertexCount * 2;
        float[] texCoords = new float[texCoordLength];
        int colorLength = vertexCount * 4;
        float[] colors = new float[colorLength];
        short[] indices = new short[indexCount];
        int index = 0;

        for (Particle particle : particles) {
            float size;
            if (particle.alive) {
                size = particle.size;
            } else {
                size = 0.0F;
            }

            int color = particle.color;
            // The color is packed ARGB, and each byte is divided by 255; for example 0x80FF0000
            // gives a≈0.502, r=1, g=0, b=0.
            float a = (float)(color >> 24 & 0xff) / 255.0F;
            float r = (float)((color & 0xff0000) >> 16) / 255.0F;
            float g = (float)((color & 0xff00) >> 8) / 255.0F;
            float b = (float)(color & 0xff) / 255.0F;
            int offset = index * 12;
            float[] vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            // The corners go (y−s, z+s), (y+s, z+s), (y+s, z−s), (y−s, z−s) with x unchanged, so a
            // particle of size 0.5 spans 1.0 in both y and z.
            vertexArray[offset + 0] = particle.position.x;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 1] = particle.position.y - size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 2] = particle.position.z + size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 3] = particle.position.x;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 4] = particle.position.y + size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 5] = particle.position.z + size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 6] = particle.position.x;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 7] = particle.position.y + size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 8] = particle.position.z - size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 9] = particle.position.x;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 10] = particle.position.y - size;
            vertexArray = this.vertices;
            if (vertexArray == null) {
                Intrinsics.throwNpe();
            }

            vertexArray[offset + 11] = particle.position.z - size;
            int texOffset = index * 8;
            // Texture coordinates (0,1), (1,1), (1,0), (0,0) map the full texture onto the four
            // corners in the same order.
            texCoords[texOffset + 0] = 0.0F;
            texCoords[texOffset + 1] = 1.0F;
            texCoords[texOffset + 2] = 1.0F;
            texCoords[texOffset + 3] = 1.0F;
            texCoords[texOffset + 4] = 1.0F;
            texCoords[texOffset + 5] = 0.0F;
            texCoords[texOffset + 6] = 0.0F;
            texCoords[texOffset + 7] = 0.0F;
            int colorOffset = index * 16;
            // The same color is repeated on all four corners, which gives the quad one flat color.
            colors[colorOffset + 0] = r;
            colors[colorOffset + 1] = g;
            colors[colorOffset + 2] = b;
            colors[colorOffset + 3] = a;
            colors[colorOffset + 4] = r;
            colors[colorOffset + 5] = g;
            colors[colorOffset + 6] = b;
            colors[colorOffset + 7] = a;
            colors[colorOffset + 8] = r;
            colors[colorOffset + 9] = g;
            colors[colorOffset + 10] = b;
            colors[colorOffset + 11] = a;
            colors[colorOffset + 12] = r;
            colors[colorOffset + 13] = g;
            colors[colorOffset + 14] = b;
            colors[colorOffset + 15] = a;
            // Two triangles per quad.
            int indexOffset = index * 6;
            // The triangles use corners (1, 0, 3) and (1, 3, 2); for particle 2, firstVertex 8
            // gives indices 9, 8, 11, 9, 11, 10. The short casts keep indices valid only while
            // there are at most 32768 vertices, which is up to 8192 particles.
            int firstVertex = index * 4;
            short secondVertex = (short) (firstVertex + 1);
            indices[indexOffset + 0] = secondVertex;
            indices[indexOffset + 1] = (short) firstVertex;
            short fourthVertex = (short) (firstVertex + 3);
            indices[indexOffset + 2] = fourthVertex;
            indices[indexOffset + 3] = secondVertex;
            indices[indexOffset + 4] = fourthVertex;
            indices[indexOffset + 5] = (short) (firstVertex + 2);
            index++;
        }

        // GL reads from direct buffers in native byte order. The position buffer is kept in
        // vertexBuffer2 for refreshVertices.
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(positionLength * 4);
        this.vertexBuffer2 = vertexBuffer;
        if (vertexBuffer == null) {
            Intrinsics.throwNpe();
        }

        vertexBuffer.order(ByteOrder.nativeOrder());
        ByteBuffer storedBuffer = this.vertexBuffer2;
        if (storedBuffer == null) {
            Intrinsics.throwNpe();
        }

        FloatBuffer positionBuffer = storedBuffer.asFloatBuffer();
        positionBuffer.put(this.vertices);
        ((Buffer) positionBuffer).position(0);
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoordLength * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        FloatBuffer texCoordBuffer = texCoordBytes.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
        ByteBuffer colorBytes = ByteBuffer.allocateDirect(colorLength * 4);
        colorBytes.order(ByteOrder.nativeOrder());
        FloatBuffer colorBuffer = colorBytes.asFloatBuffer();
        colorBuffer.put(colors);
        ((Buffer) colorBuffer).position(0);

        ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexCount * 2);
        indexBytes.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuffer = indexBytes.asShortBuffer();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);
        // The one vertex buffer is not interleaved: it holds every position, then every texture
        // coordinate, then every color, 3 + 2 + 4 = 9 floats per vertex in all.
        this.allocateVertices(vertexCount, 9);
        int positionSize = this.getVertexCount() * 3 * 4;
        // For one particle, positions take 4×3×4 = 48 bytes at offset 0, texture coordinates take
        // 32 bytes at 48, and colors take 64 bytes at 80.
        this.updateVertices(positionBuffer, 0, positionSize);
        int texCoordSize = this.getVertexCount() * 2 * 4;
        this.updateVertices(texCoordBuffer, positionSize, texCoordSize);
        this.updateVertices(colorBuffer, positionSize + texCoordSize, this.getVertexCount() * 4 * 4);
        this.unbindVertexBuffer();
        // Indices are 16-bit values, indexCount × 2 bytes in all.
        this.uploadIndices(indexCount, indexBuffer);
        this.refreshVertices(particles);
    }

    public QuadRenderer() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
