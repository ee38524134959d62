/*
 * Draws a stroke between the two most recent points as 50 copies of a quad, each moved by its own
 * translation matrix. The vertex buffer is built once, with every quad vertex tagged by its copy
 * index. Each advance converts a pixel point to normalized coordinates, rebuilds the 50 matrices
 * evenly from the previous point to the new one, and marks the shape pending. draw passes the
 * matrices and rectangles to the LineProgram only while pending, then keeps a square around the
 * last point as the clip rectangle for the next draw. width and height start at zero, so
 * setViewport must run before any point is converted.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.LineProgram;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.graphics.Geometry.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Ribbon extends BaseShape {

  public static final Companion Companion = new Companion();
  /**
   * Set by advance and cleared by draw; draw does nothing while this is false.
   */
  private boolean pending;
  /**
   * When set, draw discards the stored clip rectangle before drawing.
   */
  private boolean resetOnDraw;
  private float lastX;
  private int width;
  private int height;
  /**
   * Square around the previous endpoint in bottom-up pixel coordinates, or -1 on every side after
   * resetClip.
   */
  private float clipLeft;
  private float clipTop;
  private float clipRight;
  private float clipBottom;

  private float viewLeft;
  private float viewTop;
  private float viewRight;
  private float viewBottom;
  /**
   * Half the quad size in pixels, derived in setViewport.
   */
  private float halfThickness;
  private final float halfSize;
  /**
   * 50 column-major 4x4 matrices, 16 floats each, one per quad.
   */
  private final float[] matrices;

  private float lastY;
  private float aspectRatio;
  private Vector3 previousPoint;
  private Vector3 currentPoint;
  /**
   * One quad as two triangles, five floats per vertex: x, y, z=1, u and v.
   */
  private float[] vertexTemplate;

  /**
   * Maps pixel x to [-1, 1]; with width 1000, x=750 gives 0.5.
   */
  private float toNormalizedX(float x) {
    return x / this.width * 2 - 1;
  }

  // Copies the quad template for one instance, appending the instance index to each vertex.
  private void fillVertices(int instance, float[] target) {
    // Each copy takes 6 vertices of 6 floats, so copy 2 starts at float 72.
    int offset = instance * 6 * 6;

    for (int vertex = 0; vertex < 6; ++vertex) {
      int component = 0;

      while (component < 5) {
        target[offset] = vertexTemplate[vertex * 5 + component];
        ++component;
        ++offset;
      }

      // The sixth float is the copy index, bound as the joint index attribute.
      target[offset] = instance;
      ++offset;
    }

  }

  /**
   * Flips y upward and scales it by height/width so both axes share the x unit; with width 1000
   * and height 2000, y=500 gives 1.0.
   */
  private float toNormalizedY(float y) {
    return -(y / this.height * 2 - 1) * this.aspectRatio;
  }

  private void interpolateMatrices() {
    Vector3 start = previousPoint;
    Vector3 end = currentPoint;
    float endX = end.getX();
    float startX = previousPoint.getX();
    // Dividing by 49 places matrix 0 on the previous point and matrix 49 on the current one.
    float stepX = (endX - startX) / 49.0F;
    float stepY = (end.getY() - previousPoint.getY()) / 49.0F;

    for (int index = 0; index < 50; ++index) {
      float baseX = start.getX();
      float baseY = start.getY();
      float y = baseY + (float) index * stepY;
      // Each matrix is a pure translation written at offset index*16.
      Matrix.setIdentityM(this.matrices, index * 16);
      Matrix.translateM(this.matrices, index * 16, baseX + (float) index * stepX, y, 0.0F);
    }

  }

  private void resetClip() {
    // These -1 values are what draw passes to setRect when no previous endpoint is kept.
    clipLeft = -1.0f;
    clipTop = -1.0f;
    clipRight = -1.0f;
    clipBottom = -1.0f;
  }

  /**
   * Moves the current point without marking a draw or rebuilding matrices, so the next advance
   * starts the stroke from here.
   */
  public final void setEndPoint(float x, float y) {
    this.resetClip();
    this.currentPoint = new Vector3(this.toNormalizedX(x), this.toNormalizedY(y), 1.0F);
  }

  public final void advance(float x, float y, boolean resetOnDraw) {
    this.lastX = x;
    this.lastY = y;
    // The old current point must become the start before it is overwritten.
    this.previousPoint = this.currentPoint;
    this.currentPoint = new Vector3(this.toNormalizedX(x), this.toNormalizedY(y), 1.0F);
    this.interpolateMatrices();
    this.pending = true;
    this.resetOnDraw = resetOnDraw;
  }

  public final void setViewport(int width, int height, float scale) {
    this.width = width;
    this.height = height;
    this.aspectRatio = (float) height / (float) width;
    // halfSize is in normalized units, which span 2 across the width, so multiplying by width/2
    // gives pixels; halfSize 0.02 on 1000 pixels is 10.
    this.halfThickness = this.halfSize * (float) width / 2;
    this.viewLeft = (float) width / 2.0f - scale * ((float) width / 2.0f);
    this.viewRight = (float) width / 2.0f + scale * ((float) width / 2.0f);
    // The view rectangle is centred with half extent scale*width/2 on both axes, and both vertical
    // edges are shifted up by aspectRatio*0.05*width/2.
    this.viewBottom = (float) height / 2.0f - (scale - this.aspectRatio * 0.05f) * ((float) width / 2.0f);
    this.viewTop = (float) height / 2.0f + (scale + this.aspectRatio * 0.05f) * ((float) width / 2.0f);
  }

  public final void bindAttributes(ShaderProgram program) {
    this.getVertexArray().setVertexAttribPointer(program.getPositionLocation(), 3, 0, 6);
    this.getVertexArray().setVertexAttribPointer(program.getTexCoordLocation(), 2, 3, 6);
    // Stride of six floats: position at 0, texture coordinate at 3 and index at 5, matching
    // fillVertices.
    this.getVertexArray().setVertexAttribPointer(program.getJointIndexLocation(), 1, 5, 6);
  }

  public final void draw(LineProgram program, int primaryTexture, int secondaryTexture) {
    if (this.pending) {
      if (this.resetOnDraw) {
        this.resetClip();
      }

      program.bindJointTextures(matrices, primaryTexture, secondaryTexture);
      program.setHeightRect(viewLeft, viewTop, viewRight, viewBottom);
      program.setRect(clipLeft, clipTop, clipRight, clipBottom);
      program.setWindowSize(width, height);
      this.getVertexArray().bind();
      // 300 vertices cover all 50 quads of 6 vertices each.
      GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 300);
      this.getVertexArray().unbind();
      this.pending = false;
      // Saved after drawing, so this square applies to the next draw; height - lastY flips y to
      // bottom-up pixels.
      this.clipLeft = this.lastX - this.halfThickness;
      this.clipTop = (float) this.height - this.lastY + this.halfThickness;
      this.clipRight = this.lastX + this.halfThickness;
      this.clipBottom = (float) this.height - this.lastY - this.halfThickness;
    }

  }

  public final boolean isDirty() {
    return this.pending;
  }

  public static final class Companion {

    private Companion() {
    }

  }

  public Ribbon(float halfSize) {
    super();
    this.halfSize = halfSize;
    vertexTemplate = new float[]{-halfSize, -halfSize, 1.0F, 0.0F, 1.0F,
        halfSize, -halfSize, 1.0F, 1.0F, 1.0F,
        halfSize, halfSize, 1.0F, 1.0F, 0.0F,
        halfSize, halfSize, 1.0F, 1.0F, 0.0F,
        -halfSize, halfSize, 1.0F, 0.0F, 0.0F,
        -halfSize, -halfSize, 1.0F, 0.0F, 1.0F};
    this.previousPoint = new Vector3(0.0F, 0.0F, 1.0F);
    this.currentPoint = new Vector3(0.0F, 0.0F, 1.0F);
    // 50 matrices of 16 floats.
    this.matrices = new float[800];
    this.lastX = -1.0F;
    this.lastY = -1.0F;
    this.aspectRatio = 1.0F;
    // 50 quads, each 6 vertices of 6 floats.
    float[] data = new float[1800];

    for (int instance = 0; instance < 50; ++instance) {
      this.fillVertices(instance, data);
    }

    // 7200 bytes hold 1800 floats of 4 bytes each.
    Buffer buffer = (Buffer) ByteBuffer.allocateDirect(7200)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(data);
    ((Buffer) buffer).position(0);
    this.setVertexArray(new VertexArray(1800, buffer));
  }
}
