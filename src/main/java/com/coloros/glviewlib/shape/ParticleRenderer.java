/*
 * Animates 40 points that twinkle around the origin. The constructor places each point at a random
 * spot, gives it a point size and a starting alpha, and uploads it all into a VertexArray.
 * bindAttributes wires position, alpha and size to a program's attribute locations. Each draw()
 * renders the points and then steps every alpha by its velocity, moving faded points to new spots.
 * Only positions and alphas change after construction; the point sizes keep their first upload.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.graphics.RandomRange;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ParticleRenderer extends BaseShape {
    public static final Companion Companion = new Companion(null);
    /**
     * Working copy of the first 120 floats of vertices, the positions and alphas; the sizes are
     * left out because they never change.
     */
    private final float[] currentArray = new float[120];
    private final int alphaOffset = 80;
    private final int sizeOffset = 120;
    // Layout: 40 (x, y) positions, then 40 alphas at alphaOffset, then 40 point sizes at sizeOffset
    private final float[] vertices = new float[160];
    /**
     * Per-particle alpha step; its sign flips whenever the alpha leaves its allowed range.
     */
    private final float[] velocities = new float[40];
    private Buffer buffer;

    public ParticleRenderer() {
        for (int i = 0; i < 40; i++) {
            // Each point lies at distance radius from the origin in the direction of angle, with
            // the sine part as x and the cosine part as y.
            float radius = RandomRange.instance.randomBetween(0.1f, 0.5f);
            double angle = RandomRange.instance.randomBetween(0.0f, 6.2831855f);
            float sin = ((float) Math.sin(angle)) * radius;
            float cos = radius * ((float) Math.cos(angle));
            // The first 8 points get larger sizes, from 8 to 10, and the rest get sizes from 4 to
            // 8.
            float pointSize = i < 8 ? RandomRange.instance.randomBetween(8.0f, 10.0f) : RandomRange.instance.randomBetween(4.0f, 8.0f);
            // The alpha cap grows with size: size 10 caps at 1.0, size 7 at 0.5 and size 4 at 0.
            float alpha = RandomRange.instance.randomBetween(0.0f, ((pointSize - 4.0f) / 6.0f) * 1.0f);
            this.vertices[i * 2] = sin;
            this.vertices[(i * 2) + 1] = cos;
            this.currentArray[i * 2] = sin;
            this.currentArray[(i * 2) + 1] = cos;
            this.vertices[this.sizeOffset + i] = pointSize;
            int alphaIndex = this.alphaOffset + i;
            this.vertices[alphaIndex] = alpha;
            this.currentArray[alphaIndex] = alpha;
            // Particles 0 to 19 start brightening and particles 20 to 39 start fading.
            if (i < 20) {
                this.velocities[i] = 0.01f;
            } else {
                this.velocities[i] = -0.01f;
            }
        }
        // Direct buffer in native byte order, 4 bytes per float, rewound to position 0 so the
        // upload reads from the start.
        Buffer position = ByteBuffer.allocateDirect(this.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.vertices).position(0);
        Intrinsics.checkNotNullExpressionValue((Object) position, "ByteBuffer.allocateDirec…ut(mVertices).position(0)");
        this.buffer = position;
        setVertexArray(new VertexArray(this.vertices.length, this.buffer));
    }

    private final void updateVertices() {
        for (int i = 0; i < 40; i++) {
            float alpha = this.currentArray[this.alphaOffset + i] + this.velocities[i];
            // For example, size 7 caps at 0.5: 0.495 + 0.01 = 0.505 is stored as it is, the
            // velocity turns to -0.01, and the next frame goes back to 0.495. A negative alpha
            // flips the step back to positive in the same way.
            if (alpha > ((this.vertices[this.sizeOffset + i] - 4.0f) / 6.0f) * 1.0f || alpha < 0.0f) {
                float[] velocities = this.velocities;
                velocities[i] = -velocities[i];
            }
            this.currentArray[this.alphaOffset + i] = alpha;
            // A particle that faded out respawns at a new random position
            if (alpha <= 0.0f) {
                float radius = RandomRange.instance.randomBetween(0.1f, 0.5f);
                double angle = RandomRange.instance.randomBetween(0.0f, 6.2831855f);
                float sin = ((float) Math.sin(angle)) * radius;
                float cos = radius * ((float) Math.cos(angle));
                this.currentArray[i * 2] = sin;
                this.currentArray[(i * 2) + 1] = cos;
            }
        }
        Buffer position = ByteBuffer.allocateDirect(this.currentArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.currentArray).position(0);
        Intrinsics.checkNotNullExpressionValue((Object) position, "ByteBuffer.allocateDirec…CurrentArray).position(0)");
        this.buffer = position;
        // Only the 120 floats of positions and alphas are uploaded, starting at offset 0, so the
        // sizes at sizeOffset stay as first uploaded.
        getVertexArray().updateBuffer(0, this.currentArray.length, this.buffer);
    }

    public final void draw() {
        getVertexArray().bind();
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 40);
        getVertexArray().unbind();
        // The update runs after the draw, so each frame shows the state computed on the previous
        // call, and the first frame shows the constructor's values.
        updateVertices();
    }

    public final void bindAttributes(ShaderProgram shaderProgram) {
        Intrinsics.checkNotNullParameter(shaderProgram, "program");
        // These offsets match the layout of vertices: positions at 0, alphas at alphaOffset and
        // sizes at sizeOffset.
        getVertexArray().setVertexAttribPointer(shaderProgram.getPositionLocation(), 2, 0, 0);
        getVertexArray().setVertexAttribPointer(shaderProgram.getAlphaLocation(), 1, this.alphaOffset, 0);
        getVertexArray().setVertexAttribPointer(shaderProgram.getPointSizeLocation(), 1, this.sizeOffset, 0);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
