/*
 * Keeps the VertexArray a shape draws from; release forwards to it, so setVertexArray must have
 * run first.
 */
package com.coloros.glviewlib.shape;

import com.coloros.glviewlib.data.VertexArray;

public class BaseShape {

  public VertexArray vertexArray;

  public final void setVertexArray(VertexArray vertexArray) {
    this.vertexArray = vertexArray;
  }

  public final VertexArray getVertexArray() {
    return this.vertexArray;
  }

  public final void release() {
    this.vertexArray.release();
  }
}
