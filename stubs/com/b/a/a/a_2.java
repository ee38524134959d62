// Stand-in for the vector helper of the vendor's particle library (shrunk name com.b.a.a.a): the
// length of a Float3, and normalizing one in place.
package com.b.a.a;

import android.renderscript.Float3;

public final class a_2 {
    private a_2() {
    }

    /** The vector's length. */
    public static float a(Float3 v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    /** Scales the vector to length 1; a zero vector is left as it is. */
    public static void b(Float3 v) {
        float length = a(v);
        if (length > 0.0f) {
            v.x /= length;
            v.y /= length;
            v.z /= length;
        }
    }
}
