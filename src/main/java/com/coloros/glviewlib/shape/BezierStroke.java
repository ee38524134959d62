/*
 * Builds a closed loop of four cubic Bezier arcs that approximates a circle of radius size. It
 * samples the loop into a triangle fan around the origin and draws it through a VertexArray. The
 * constructor runs buildShape, which lays out twelve control points and groups each on-curve
 * anchor with its two handles into an ArcRotator; setPath then passes per-anchor offsets and
 * angles to those rotators. upload re-samples the curves into vertices and copies them to the GPU
 * buffer, after which draw issues the fan. A depth range, the screen-space sum x+y, is widened
 * while sampling and recomputed by rotateAndTranslate.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;

import kotlin.jvm.internal.FloatCompanionObject;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.graphics.BezierCircle.ConfigSet;
import com.coloros.glviewlib.graphics.Geometry.ArcRotator;
import com.coloros.glviewlib.graphics.Geometry.ControlPoint;
import com.coloros.glviewlib.graphics.Geometry.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BezierStroke extends BaseShape {

  public static final Companion Companion = new Companion();
  /**
   * Direct native-order buffer sized for all 104 floats, reused by every upload instead of being
   * reallocated.
   */
  private final FloatBuffer buffer;
  private int width;
  private int height;
  /**
   * Half the shorter of width and height, used to scale curve coordinates to pixels for the depth
   * sums; for 1080 by 1920 it is 540.
   */
  private float radius;

  /**
   * Stored by setSegments and only read back through the getters here.
   */
  private int segmentA;
  private int segmentB;
  private int segmentC;

  /**
   * Twelve points around the loop: indices 0, 3, 6 and 9 are on-curve anchors, and the others are
   * tangent handles.
   */
  private final Vector3[] controlPoints;
  /**
   * buildShape replaces only the first four entries, and setPath uses only those; the other eight
   * keep their zero-vector rotators.
   */
  private final ArcRotator[] segments;

  private float minX;
  private float maxX;
  private float minY;
  private float maxY;

  /**
   * Range of the screen-space sum x+y, reset by rotateAndTranslate and widened by evaluateBezier
   * and updateBounds.
   */
  private float minZ;
  private float maxZ;
  private final float size;
  private final float[] vertices;
  private final Vector3[] corners;

  private int writeIndex;

  public BezierStroke(float size, int width, int height) {
    super();
    this.size = size;
    this.controlPoints = new Vector3[12];
    int controlPointsIndex = 0;
    for (Vector3 controlPoint : controlPoints) {
      controlPoints[controlPointsIndex] = new Vector3(0.0F, 0.0F, 0.0F);
      controlPointsIndex++;
    }
    this.segments = new ArcRotator[12];
    for (int segmentIndex = 0; segmentIndex < 12; segmentIndex++) {
      this.segments[segmentIndex] = new ArcRotator(new Vector3(0.0F, 0.0F, 0.0F),
          new Vector3(0.0F, 0.0F, 0.0F), new Vector3(0.0F, 0.0F, 0.0F));
    }
    // 104 floats hold 52 two-float points. upload fills 50 of them (the centre, 48 samples and a
    // closing point), so the last two stay at the origin and add only degenerate fan triangles.
    this.vertices = new float[104];
    this.width = width;
    this.height = height;
    this.radius = (this.width > this.height ? this.height : this.width) / 2.0F;
    // The int extremes, widened to float, act as empty-range sentinels.
    this.maxZ = Integer.MIN_VALUE;
    this.minZ = Integer.MAX_VALUE;
    this.minX = FloatCompanionObject.INSTANCE.getMAX_VALUE();
    this.maxX = FloatCompanionObject.INSTANCE.getMIN_VALUE();
    this.minY = FloatCompanionObject.INSTANCE.getMAX_VALUE();
    this.maxY = FloatCompanionObject.INSTANCE.getMIN_VALUE();
    this.corners = new Vector3[4];
    int cornerIndex = 0;
    for (Vector3 corner : corners) {
      corners[cornerIndex] = new Vector3(0.0F, 0.0F, 0.0F);
      cornerIndex++;
    }
    // Only lays out control points; vertices stay zero until upload runs, so the buffer starts
    // with zero data.
    this.buildShape();
    this.buffer = ByteBuffer.allocateDirect(vertices.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.setVertexArray(new VertexArray(vertices.length, (Buffer) this.buffer));
  }

  // Cubic Bezier point; also tracks the range of the summed screen coordinates.
  private Vector3 evaluateBezier(Vector3 start, Vector3 control1, Vector3 control2, Vector3 end, float t) {
    // The Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1. At t=0 the result is
    // start; at t=0.5 the four x values are weighted 1/8, 3/8, 3/8 and 1/8.
    float inverse = 1 - t;
    float tSquared = t * t;
    float inverseSquared = inverse * inverse;
    float startWeight = inverse * inverseSquared;
    float weightedStartX = startWeight * start.getX();
    float control1Weight = (float) 3 * inverseSquared * t;
    float partialX = weightedStartX + control1.getX() * control1Weight;
    float control2Weight = (float) 3 * inverse * tSquared;
    float partialX2 = partialX + control2Weight * control2.getX();
    float endWeight = tSquared * t;
    float x = partialX2 + endWeight * end.getX();
    float y = startWeight * start.getY() + control1Weight * control1.getY() + control2Weight * control2.getY() + endWeight * end.getY();
    // Maps the point to pixels around the view centre only to compute depth; the returned point
    // stays in curve space.
    float screenX = this.width / 2.0F + this.radius * x;
    float screenY = this.height / 2.0F + this.radius * y;
    float depth = screenX + screenY;
    if (depth > this.maxZ) {
      this.maxZ = depth;
    } else if (depth < this.minZ) {
      this.minZ = depth;
    }

    return new Vector3(x, y, 0.0F);
  }

  /**
   * Appends one point at writeIndex. Callers must first rewind writeIndex to 0, as upload does, or
   * the 104-float array overflows.
   */
  private void addVertex(float x, float y) {
    this.vertices[this.writeIndex++] = x;
    this.vertices[this.writeIndex++] = y;
  }

  /**
   * Widens the x, y and depth ranges with one rotated point.
   */
  private void updateBounds(float x, float y, float z) {
    if (x > this.maxX) {
      this.maxX = x;
    } else if (x < this.minX) {
      this.minX = x;
    }

    if (y > this.maxY) {
      this.maxY = y;
    } else if (y < this.minY) {
      this.minY = y;
    }

    if (z > this.maxZ) {
      this.maxZ = z;
    } else if (z < this.minZ) {
      this.minZ = z;
    }
  }

  private void buildShape() {
    // Anchors at the top, right, bottom and left of a circle of radius size, in that order.
    this.corners[0] = new Vector3(0.0F, size, 0.0F);
    this.corners[1] = new Vector3(size, 0.0F, 0.0F);
    this.corners[2] = new Vector3(0.0F, -this.size, 0.0F);
    this.corners[3] = new Vector3(-this.size, 0.0F, 0.0F);
    // Control point distance approximating a circle with cubic Bezier curves
    float handle = size * 0.5522848F;
    // With size 1 the handle is about 0.552, so point 1 is (0.552, 1) and point 2 is (1, 0.552),
    // the two handles of the top-to-right arc.
    this.controlPoints[0] = this.corners[0].plus(0.0F, 0.0F, 0.0F);
    this.controlPoints[1] = this.corners[0].plus(handle, 0.0F, 0.0F);
    this.controlPoints[2] = this.corners[1].plus(0.0F, handle, 0.0F);
    this.controlPoints[3] = this.corners[1].plus(0.0F, 0.0F, 0.0F);
    this.controlPoints[4] = this.corners[1].plus(0.0F, -handle, 0.0F);
    this.controlPoints[5] = this.corners[2].plus(handle, 0.0F, 0.0F);
    this.controlPoints[6] = this.corners[2].plus(0.0F, 0.0F, 0.0F);
    this.controlPoints[7] = this.corners[2].plus(-handle, 0.0F, 0.0F);
    this.controlPoints[8] = this.corners[3].plus(0.0F, -handle, 0.0F);
    this.controlPoints[9] = this.corners[3].plus(0.0F, 0.0F, 0.0F);
    this.controlPoints[10] = this.corners[3].plus(0.0F, handle, 0.0F);
    this.controlPoints[11] = this.corners[0].plus(-handle, 0.0F, 0.0F);

    // Groups each anchor with its incoming handle (index 11 for anchor 0, wrapping around) and its
    // outgoing handle. The rotators receive the same objects stored in controlPoints.
    for (int segment = 0; segment < 4; ++segment) {
      int anchor = segment * 3;
      int previous;
      if (anchor > 0) {
        previous = anchor - 1;
      } else {
        previous = 11;
      }

      this.segments[segment] = new ArcRotator(this.controlPoints[previous],
          this.controlPoints[anchor], this.controlPoints[anchor + 1]);
    }

  }

  private void sampleCurves() {
    int index = 0;

    // Arc s uses points 3s through 3s+3, and the last arc's end wraps to index 0.
    for (int segment = 0; segment < 4; ++segment) {
      Vector3 start = this.controlPoints[index++];
      Vector3 control1 = this.controlPoints[index++];
      Vector3 control2 = this.controlPoints[index++];
      Vector3 end = this.controlPoints[index % 12];
      // Samples t = 0, 1/12 up to 11/12, so t=1 is skipped and each shared anchor appears once, as
      // the next arc's t=0 point; four arcs give 48 points.
      float step = 1.0f / (float) 12;

      for (int sample = 0; sample < 12; ++sample) {
        Vector3 point = this.evaluateBezier(start, control1, control2, end, step * sample);
        this.addVertex(point.getX(), point.getY());
      }
    }

  }

  public final float getMinZ() {
    return this.minZ;
  }

  /**
   * Rotates every stored point counter-clockwise by degrees, including the trailing origin points,
   * and then translates it. The result only recomputes the bounds: vertices and the GPU buffer are
   * left unchanged. For 90 degrees, (1, 0) becomes (0, 1) before translation.
   */
  public final void rotateAndTranslate(double degrees, float translateX, float translateY) {
    double radians = Math.toRadians(degrees);
    // Only the depth range is reset here; the x and y ranges keep widening across calls.
    this.maxZ = Integer.MIN_VALUE;
    this.minZ = Integer.MAX_VALUE;
    int pointCount = this.vertices.length / 2;

    for (int index = 0; index < pointCount; ++index) {
      double rotatedX = this.vertices[index * 2] * Math.cos(radians) - this.vertices[index * 2 + 1] * Math.sin(radians) + (double) translateX;
      double rotatedY = this.vertices[index * 2] * Math.sin(radians) + this.vertices[index * 2 + 1] * Math.cos(radians) + (double) translateY;
      double halfWidth = this.width / 2.0F;
      // Depth is the same screen-space sum as in evaluateBezier: (height/2 + radius*y) + (width/2
      // + radius*x).
      this.updateBounds((float) rotatedX, (float) rotatedY,
          (float) (this.height / 2.0F + this.radius * rotatedY + (halfWidth + this.radius * rotatedX)));
    }
  }

  /**
   * Changes only the pixel mapping used by later depth sums; the curve-space vertices are
   * unaffected.
   */
  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    this.radius = (this.width > this.height ? this.height : this.width) / 2.0F;
  }

  public final void setSegments(int segmentA, int segmentB, int segmentC) {
    this.segmentA = segmentA;
    this.segmentB = segmentB;
    this.segmentC = segmentC;
  }

  public final void bindAttributes(ShaderProgram program) {
    // Two floats per point and no other attributes, matching addVertex.
    this.getVertexArray().setVertexAttribPointer(program.getPositionLocation(), 2, 0, 2);
  }

  /**
   * Reads the first four configs, so getConfigs must hold at least four; offsets arrive in units
   * of size and are scaled here.
   */
  public final void setPath(ConfigSet state) {
    for (int index = 0; index < 4; ++index) {
      ControlPoint config = state.getConfigs()[index];
      this.segments[index].setOffset(config.getX() * this.size, config.getY() * this.size);
      this.segments[index].setAngle(config.getAngle());
    }

  }

  public final float getMaxZ() {
    return this.maxZ;
  }

  public final int getSegmentA() {
    return this.segmentA;
  }

  public final int getSegmentB() {
    return this.segmentB;
  }

  public final int getSegmentC() {
    return this.segmentC;
  }

  public final void draw() {
    this.getVertexArray().bind();
    // Fan around the centre point that upload writes first; the count covers all 52 slots,
    // including the two trailing origin points.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, this.vertices.length / 2);
    this.getVertexArray().unbind();
  }

  public final void upload() {
    // Rewinds so that the centre lands at floats 0 and 1.
    this.writeIndex = 0;
    this.addVertex(0.0F, 0.0F);
    this.sampleCurves();
    // Floats 2 and 3 hold the first sample (the top anchor at t=0), repeated here to close the
    // fan.
    this.addVertex(this.vertices[2], this.vertices[3]);
    // Rewinds before put so the data starts at index 0, and again after put so the reader sees the
    // whole buffer from the start.
    Buffer target = (Buffer) buffer
        .position(0);
    target = (Buffer) buffer
        .put(this.vertices);
    target.position(0);
    this.getVertexArray().updateBuffer(0, this.vertices.length, target);
  }

  public static final class Companion {

    private Companion() {
    }

  }
}
