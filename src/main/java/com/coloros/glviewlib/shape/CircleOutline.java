/*
 * Builds a circle outline once in the constructor and closes it by repeating the first point. It
 * copies the points into a direct buffer for a VertexArray and then drops the Java array; draw
 * renders the points as a line strip.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.graphics.Geometry.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CircleOutline extends BaseShape {

  public static final Companion Companion = new Companion();
  private int writeIndex;
  private final Vector3 center;
  private final int vertexCount;
  private float[] vertices;

  public CircleOutline(float radius, int vertexCount) {
    super();
    this.vertexCount = vertexCount;
    this.center = new Vector3(0.0F, 0.0F, 0.0F);
    vertices = new float[this.vertexCount * 2];
    // vertexCount-1 distinct points share the circle, and the last slot repeats the first. With 5
    // points the step is a quarter turn, giving (0,r), (r,0), (0,-r), (-r,0) and back to (0,r).
    double angleStep = (double) (Math.PI * 2 / (float) (this.vertexCount - 1));

    for (int index = 0; index < this.vertexCount - 1; ++index) {
      // Using sin for x and cos for y starts at the top and moves toward positive x.
      float offsetX = (float) (radius * Math.sin(angleStep * index));
      float offsetY = (float) (radius * Math.cos(angleStep * index));
      this.addVertex(this.center.getX() + offsetX, this.center.getY() + offsetY);
    }

    this.addVertex(vertices[0], vertices[1]);
    Buffer buffer = (Buffer) ByteBuffer.allocateDirect(vertices.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(vertices);
    ((Buffer) buffer).position(0);
    this.setVertexArray(new VertexArray(vertices.length, buffer));
    // Dropped once the data is uploaded, so addVertex works only inside the constructor.
    vertices = (float[]) null;
  }

  private void addVertex(float x, float y) {
    vertices[writeIndex++] = x;
    vertices[writeIndex++] = y;
  }

  public final void draw() {
    this.getVertexArray().bind();
    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, this.vertexCount);
    this.getVertexArray().unbind();
  }

  public final void bindAttributes(ShaderProgram program) {
    // Position only, two floats per point.
    this.getVertexArray().setVertexAttribPointer(program.getPositionLocation(), 2, 0, 0);
  }

  public static final class Companion {

    private Companion() {
    }

  }
}
