/*
 * Base of the shader wrappers here. It takes a linked program id, given directly or built by
 * ShaderLoader from a vertex and a fragment asset path, and caches the locations of the vertex
 * attributes a shader may declare. Subclasses add their own uniform lookups in field initializers,
 * which run after this constructor has set the handle. Callers bind the program with use() before
 * setting uniforms or drawing, and release() deletes it when it is done.
 */
package com.coloros.glviewlib.program;

import android.content.Context;
import android.opengl.GLES20;

import com.coloros.glviewlib.graphics.ShaderLoader;

public class ShaderProgram {
    public static final Companion Companion = new Companion(null);
    private final int handle;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int colorLocation;
    private final int pointSizeLocation;
    private final int alphaLocation;
    private final int jointIndexLocation;

    public ShaderProgram(int programId) {
        this.handle = programId;
        // glGetAttribLocation returns -1 for an attribute the shader does not declare, so a
        // program without a_pointSize, for example, keeps -1 in that field.
        this.positionLocation = GLES20.glGetAttribLocation(this.handle, "a_position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.handle, "a_texCoord");
        this.colorLocation = GLES20.glGetAttribLocation(this.handle, "a_color");
        this.pointSizeLocation = GLES20.glGetAttribLocation(this.handle, "a_pointSize");
        this.alphaLocation = GLES20.glGetAttribLocation(this.handle, "a_alpha");
        this.jointIndexLocation = GLES20.glGetAttribLocation(this.handle, "a_jointIndex");
        // When the loader returns -1, release() is called right away.
        if (this.handle == -1) {
            release();
        }
    }

    public ShaderProgram(Context context, String vertexPath, String fragmentPath) {
        this(ShaderLoader.instance.loadProgram(context, vertexPath, fragmentPath));
    }

    public final int getHandle() {
        return this.handle;
    }

    public final int getPositionLocation() {
        return this.positionLocation;
    }

    public final int getTexCoordLocation() {
        return this.texCoordLocation;
    }

    public final int getPointSizeLocation() {
        return this.pointSizeLocation;
    }

    public final int getAlphaLocation() {
        return this.alphaLocation;
    }

    public final int getJointIndexLocation() {
        return this.jointIndexLocation;
    }

    public final void use() {
        GLES20.glUseProgram(this.handle);
    }

    public final void unuse() {
        // Binding program 0 leaves no program in use, so later uniform calls have no target until
        // use() runs again.
        GLES20.glUseProgram(0);
    }

    public final void release() {
        GLES20.glUseProgram(0);
        // glUseProgram(0) comes first so that the program is no longer current when it is deleted.
        GLES20.glDeleteProgram(this.handle);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
