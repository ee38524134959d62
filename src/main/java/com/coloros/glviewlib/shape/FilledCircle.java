/*
 * Builds a filled circle once as a triangle fan: a centre point, vertexCount-2 rim points and a
 * closing rim point. Each point carries a position and a texture coordinate. The data is copied
 * into a direct buffer for a VertexArray and the Java array is dropped, so addVertex works only
 * during construction.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.graphics.Geometry.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FilledCircle extends BaseShape {

  public static final Companion Companion = new Companion();
  private int writeIndex;
  private final Vector3 center;
  private final int vertexCount;
  private float[] vertices;

  public FilledCircle(float radius, int vertexCount) {
    super();
    this.vertexCount = vertexCount;
    this.center = new Vector3(0.0F, 0.0F, 0.0F);
    // Four floats per vertex: x, y, u and v.
    vertices = new float[this.vertexCount * 4];
    // vertexCount-2 rim steps, because the centre and the closing point take the other two slots;
    // with 6 the step is a quarter turn.
    double angleStep = Math.PI * 2 / (float) (this.vertexCount - 2);
    this.addVertex(this.center.getX(), this.center.getY());

    for (int index = 0; index < this.vertexCount - 2; ++index) {
      float offsetX = (float) (radius * Math.sin(angleStep * index));
      float offsetY = (float) (radius * Math.cos(angleStep * index));
      this.addVertex(this.center.getX() + offsetX, this.center.getY() + offsetY);
    }

    // Equals the first rim point, since angle 0 gives (0, radius); it closes the fan.
    this.addVertex(this.center.getX(), this.center.getY() + radius);
    Buffer buffer = (Buffer) ByteBuffer.allocateDirect(vertices.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(vertices);
    ((Buffer) buffer).position(0);
    this.setVertexArray(new VertexArray(vertices.length, buffer));
    vertices = (float[]) null;
  }

  // Writes the position followed by a texture coordinate mapped from [-1, 1] to [0, 1].
  private void addVertex(float x, float y) {
    vertices[writeIndex++] = x;
    vertices[writeIndex++] = y;
    vertices[writeIndex++] = (x + 1) / 2.0f;
    // The y axis is flipped: with radius 1 the top (0,1) maps to v=0 and the centre maps to (0.5,
    // 0.5).
    vertices[writeIndex++] = (1 - y) / 2.0f;
  }

  public final void draw() {
    this.getVertexArray().bind();
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, this.vertexCount);
    this.getVertexArray().unbind();
  }

  public final void bindAttributes(ShaderProgram program) {
    // Stride of four floats; the texture coordinate starts after the two position floats.
    this.getVertexArray().setVertexAttribPointer(program.getPositionLocation(), 2, 0, 4);
    this.getVertexArray().setVertexAttribPointer(program.getTexCoordLocation(), 2, 2, 4);
  }

  public static final class Companion {

    private Companion() {
    }

  }
}
