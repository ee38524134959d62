/*
 * Wraps a GL program linked by ShaderLoader from a vertex and a fragment asset path, and caches
 * uniform locations by name so glGetUniformLocation runs once per name. The setUniform overloads
 * write to whichever program is current, so use() must be called first; they never bind this
 * program themselves.
 */
package com.sdk.engine.graphics.shader;

import android.opengl.GLES20;

import com.sdk.gl.shader.ShaderLoader;
import com.sdk.gl.shader.RenderCallback;
import com.sdk.math.Vec2;

import java.util.HashMap;

/**
 * A GL program built from two shader assets, with uniforms set by name while it is in use. A
 * program that failed to build has handle -1, and its uniforms are ignored.
 */
public final class ShaderProgram implements RenderCallback {
    private final int handle;
    private final HashMap<String, Integer> locations = new HashMap<>();

    public ShaderProgram(String vertexPath, String fragmentPath) {
        handle = ShaderLoader.INSTANCE.loadProgram(vertexPath, fragmentPath);
    }

    public int getHandle() {
        return handle;
    }

    public void use() {
        GLES20.glUseProgram(handle);
    }

    public void unbind() {
        GLES20.glUseProgram(0);
    }

    private int location(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            // The -1 location is cached too, for unknown names as well as a failed program; GL
            // ignores glUniform calls at location -1, so these become no-ops.
            location = handle == -1 ? -1 : GLES20.glGetUniformLocation(handle, name);
            locations.put(name, location);
        }
        return location;
    }

    /** For samplers: the texture unit. */
    public void setUniform(String name, int value) {
        GLES20.glUniform1i(location(name), value);
    }

    public void setUniform(String name, float value) {
        GLES20.glUniform1f(location(name), value);
    }

    public void setUniform(String name, float x, float y) {
        GLES20.glUniform2f(location(name), x, y);
    }

    public void setUniform(String name, Vec2 value) {
        GLES20.glUniform2f(location(name), value.x, value.y);
    }

    public void setUniform(String name, float x, float y, float z) {
        GLES20.glUniform3f(location(name), x, y, z);
    }

    public void setUniform(String name, float x, float y, float z, float w) {
        GLES20.glUniform4f(location(name), x, y, z, w);
    }

    @Override
    public void dispose() {
        // A failed build has no GL program to delete.
        if (handle != -1) {
            GLES20.glDeleteProgram(handle);
        }
    }
}
