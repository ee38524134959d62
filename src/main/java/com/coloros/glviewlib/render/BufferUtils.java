/*
 * Turns a float array into a direct, native-order FloatBuffer that GL calls can read. The
 * companion instance is the only entry point, and ScreenQuad uses it for its vertex data.
 */
package com.coloros.glviewlib.render;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtils
{
    public static final Companion companion = new Companion(null);

    public static final class Companion
    {
        private Companion()
        {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
            this();
        }

        public final FloatBuffer toFloatBuffer(float[] floatArray)
        {
            Intrinsics.checkNotNullParameter(floatArray, "floatArray");
            // A direct buffer is used so the data lives outside the Java heap where GL can read
            // it. Native order keeps the float bytes in the layout GL expects.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(floatArray.length * 4);
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "ByteBuffer.allocateDirect(floatArray.size * 4)");
            byteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            Intrinsics.checkNotNullExpressionValue(floatBuffer, "byteBuffer.asFloatBuffer()");
            floatBuffer.put(floatArray);
            // flip sets position back to 0 and limit to the array length, so readers start at the
            // first float.
            floatBuffer.flip();
            return floatBuffer;
        }
    }
}
