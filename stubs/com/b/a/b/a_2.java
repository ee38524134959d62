// Stand-in for the background program of the vendor's particle library (shrunk name com.b.a.b.a):
// a vertical gradient behind the balloons, drawn over a full-screen quad whose positions are
// vertex attribute 0. g() makes it current, a(width, height) sets the view size.
package com.b.a.b;

import android.content.Context;
import android.opengl.GLES30;

public final class a_2 {
    private static final String VERTEX = "#version 300 es\n"
            + "layout(location = 0) in vec2 a_position;\n"
            + "void main() { gl_Position = vec4(a_position, 0.0, 1.0); }\n";
    private static final String FRAGMENT = "#version 300 es\n"
            + "precision mediump float;\n"
            + "uniform vec2 u_resolution;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + "    float t = gl_FragCoord.y / max(u_resolution.y, 1.0);\n"
            + "    fragColor = vec4(mix(vec3(0.04, 0.05, 0.12), vec3(0.16, 0.20, 0.38), t), 1.0);\n"
            + "}\n";
    private final int program;
    private final int resolutionLocation;

    public a_2(Context context) {
        program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, compile(GLES30.GL_VERTEX_SHADER, VERTEX));
        GLES30.glAttachShader(program, compile(GLES30.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES30.glLinkProgram(program);
        resolutionLocation = GLES30.glGetUniformLocation(program, "u_resolution");
    }

    private static int compile(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        return shader;
    }

    /** Makes the program current. */
    public void g() {
        GLES30.glUseProgram(program);
    }

    /** Sets the view size in pixels. */
    public void a(int width, int height) {
        GLES30.glUniform2f(resolutionLocation, width, height);
    }
}
