/*
 * Compiles a vertex and a fragment shader from the sources that ListenViewState.readSource returns
 * for two paths, links them into a GL program and returns its id. It returns -1 when linking
 * fails, or when validation fails while logging is enabled. Each GLES20 call needs a current GL
 * context on the calling thread. Shader helpers report failure as 0 and program helpers as -1.
 */
package com.sdk.gl.shader;

import android.opengl.GLES20;

import com.sdk.init.util.ListenViewState;
import com.sdk.util.Logger;

/**
 * Shader loader for creating and linking OpenGL programs from vertex/fragment shader paths.
 */
public final class ShaderLoader {
    public static final ShaderLoader INSTANCE = new ShaderLoader();

    private ShaderLoader() {
    }

    /**
     * Returns -1 if no program object can be created or linking fails; a program that fails to
     * link is deleted first.
     */
    private int linkProgram(int vertexId, int fragmentId) {
        int programId = GLES20.glCreateProgram();
        if (programId == 0) {
            Logger.INSTANCE.error("can not create program");
            return -1;
        }
        GLES20.glAttachShader(programId, vertexId);
        GLES20.glAttachShader(programId, fragmentId);
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        // A status of 0 is GL_FALSE; the info log holds the linker's message.
        if (status[0] == 0) {
            Logger.INSTANCE.error("link program error : " + GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            return -1;
        }
        return programId;
    }

    /**
     * Returns 0 rather than -1 on failure, and deletes a shader that fails to compile.
     */
    private int compileShader(int type, String src) {
        int id = GLES20.glCreateShader(type);
        if (id == 0) {
            Logger.INSTANCE.error("can not create shader object");
            return 0;
        }
        GLES20.glShaderSource(id, src);
        GLES20.glCompileShader(id);
        int[] status = new int[1];
        GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String msg = GLES20.glGetShaderInfoLog(id);
            Logger.INSTANCE.error("shader compile error, shader type : " + type + ", msg : \n " + msg);
            GLES20.glDeleteShader(id);
            return 0;
        }
        return id;
    }

    private int compileVertexShader(String code) {
        return compileShader(GLES20.GL_VERTEX_SHADER, code);
    }

    /**
     * glValidateProgram checks the program against the current GL state, so the result depends on
     * the state at the moment of the call.
     */
    private boolean validateProgram(int id) {
        GLES20.glValidateProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_VALIDATE_STATUS, status, 0);
        return status[0] != 0;
    }

    private int compileFragmentShader(String code) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, code);
    }

    private int createProgram(String vertexCode, String fragmentCode) {
        int vertexShaderId = compileVertexShader(vertexCode);
        int fragmentShaderId = compileFragmentShader(fragmentCode);
        int programId = linkProgram(vertexShaderId, fragmentShaderId);
        // Validation runs only while Logger is enabled, because the && skips validateProgram
        // otherwise.
        if (Logger.INSTANCE.isEnabled() && !validateProgram(programId)) {
            Logger.INSTANCE.error("validate program error");
            GLES20.glDeleteShader(vertexShaderId);
            GLES20.glDeleteShader(fragmentShaderId);
            if (programId != -1) {
                GLES20.glDeleteProgram(programId);
            }
            return -1;
        }
        // The shaders stay attached to the linked program, so GL only flags them here and frees
        // them when the program is deleted.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        return programId;
    }

    public final int loadProgram(String vertexPath, String fragmentPath) {
        return createProgram(
                ListenViewState.INSTANCE.readSource(vertexPath),
                ListenViewState.INSTANCE.readSource(fragmentPath));
    }
}
