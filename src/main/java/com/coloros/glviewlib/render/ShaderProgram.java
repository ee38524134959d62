/*
 * Wraps one linked GL program: loadShaders gets its id from ShaderLoader, then calls the onLinked
 * hook so subclasses can look up uniforms. The apply methods are empty hooks that subclasses
 * override to push mesh, camera, matrix, vector and colour data. useProgram must be called before
 * those values reach this program.
 */
package com.coloros.glviewlib.render;

import android.content.Context;
import android.opengl.GLES30;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.graphics.ShaderLoader;
import com.coloros.glviewlib.mesh.GlMesh;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram
{
    public static final Companion companion = new Companion(null);
    private int mProgram;
    private Map<String, Integer> mUniforms = (Map)(new HashMap());

    public final int getProgram()
    {
        return this.mProgram;
    }

    public void applyMesh(GlMesh mesh)
    {
    }

    public void applyCamera(Camera camera)
    {
    }

    public void applyMatrix(float[] mat)
    {
    }

    public void applyMatrix(float[] mat, int index)
    {
    }

    public final boolean loadShaders(Context context, String vertexShaderPath, String fragmentShaderPath)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(vertexShaderPath, "vertexShaderPath");
        Intrinsics.checkNotNullParameter(fragmentShaderPath, "fragmentShaderPath");
        // The result of loadProgram is stored as is, and the method returns true whatever id comes
        // back.
        this.mProgram = ShaderLoader.instance.loadProgram(context, vertexShaderPath, fragmentShaderPath);
        // onLinked runs after mProgram is set, so an override can query locations on the new
        // program.
        onLinked();
        return true;
    }

    public final void useProgram()
    {
        GLES30.glUseProgram(mProgram);
    }

    public void applyVector(float[] light)
    {
    }

    protected void onLinked()
    {
    }

    public void applyColor(float[] color)
    {
    }

    public static final class Companion
    {
        private Companion()
        {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
