/*
 * Builds one quad once as two triangles, with a position and a texture coordinate per vertex. It
 * copies the data into a direct buffer for a VertexArray and drops the Java array; draw renders
 * the six vertices as triangles.
 */
package com.coloros.glviewlib.shape;

import android.opengl.GLES20;

import com.coloros.glviewlib.data.VertexArray;
import com.coloros.glviewlib.program.ShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TexturedQuad extends BaseShape {

  public static final Companion Companion = new Companion();
  private float[] vertices;

  public TexturedQuad(float halfWidth, float heightRatio) {
    super();
    // Five floats per vertex: x, y, z=0, u and v. Half height is halfWidth*heightRatio, so 1 and 2
    // give x in [-1,1] and y in [-2,2]; here v=0 lies on the bottom edge.
    float[] data = new float[]{-halfWidth, -halfWidth * heightRatio, 0.0F, 0.0F, 0.0F,
        halfWidth, -halfWidth * heightRatio, 0.0F, 1.0F, 0.0F,
        halfWidth, halfWidth * heightRatio, 0.0F, 1.0F, 1.0F,
        halfWidth, halfWidth * heightRatio, 0.0F, 1.0F, 1.0F,
        -halfWidth, halfWidth * heightRatio, 0.0F, 0.0F, 1.0F,
        -halfWidth, -halfWidth * heightRatio, 0.0F, 0.0F, 0.0F};
    this.vertices = data;
    Buffer buffer = (Buffer) ByteBuffer.allocateDirect(vertices.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(vertices);
    ((Buffer) buffer).position(0);
    this.setVertexArray(new VertexArray(vertices.length, buffer));
    vertices = (float[]) null;
  }

  public final void draw() {
    this.getVertexArray().bind();
    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    this.getVertexArray().unbind();
  }

  public final void bindAttributes(ShaderProgram program) {
    // Stride of five floats; the texture coordinate follows the three position floats.
    this.getVertexArray().setVertexAttribPointer(program.getPositionLocation(), 3, 0, 5);
    this.getVertexArray().setVertexAttribPointer(program.getTexCoordLocation(), 2, 3, 5);
  }

  public static final class Companion {

    private Companion() {
    }
  }
}
