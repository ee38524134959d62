/*
 * Builds an OpenGL ES 2.0 program from two shader source files read from app assets. loadProgram
 * reads both sources and passes them to buildProgram. buildProgram compiles each source through
 * compileShader, links the results through linkProgram, and then deletes the shader objects, which
 * a linked program no longer needs. Each failure is logged and returned as 0 rather than thrown,
 * so callers must check for 0. All methods make GL calls and need a current GL context on the
 * calling thread.
 */
package com.coloros.glviewlib.graphics;

import android.content.Context;
import android.opengl.GLES20;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.relax.util.asset.AssetReader;

public final class ShaderLoader {
    public static final ShaderLoader instance = new ShaderLoader();

    private ShaderLoader() {
    }

    private final int linkProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        // Zero is GL's "no object" name; this method and the other steps all return it on failure.
        if (program == 0) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", "can not create program", null, 4, null);
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        // GL_LINK_STATUS
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("link program error : ");
            String log = GLES20.glGetProgramInfoLog(program);
            sb.append(log);
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", sb.toString(), null, 4, null);
            // Deleting the unlinked program means only a successfully linked program name leaves
            // this method.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private final int buildProgram(String vertexCode, String fragmentCode) {
        int vertexShader = vertexShader(vertexCode);
        int fragmentShader = fragmentShader(fragmentCode);
        // A shader that failed to compile arrives here as 0 and makes the link fail, so the whole
        // build returns 0.
        int program = linkProgram(vertexShader, fragmentShader);
        // Shaders are deleted whether or not linking succeeded; GL ignores a delete of name 0.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private final int vertexShader(String code) {
        // GL_VERTEX_SHADER
        int shader = compileShader(35633, code);
        return shader;
    }

    private final int fragmentShader(String code) {
        // GL_FRAGMENT_SHADER
        int shader = compileShader(35632, code);
        return shader;
    }

    private final int compileShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", "can not create shader object", null, 4, null);
            return 0;
        }

        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        // GL_COMPILE_STATUS
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("shader compile error, shader type : ");
            // The type is logged as its raw constant: 35633 for vertex and 35632 for fragment.
            sb.append(type);
            sb.append(", msg : \n ");
            String log = GLES20.glGetShaderInfoLog(shader);
            sb.append(log);
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "Relax", sb.toString(), null, 4, null);
            // Deleting the failed shader before returning 0 means callers never receive a shader
            // name that did not compile.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public final int loadProgram(Context context, String vertexPath, String fragmentPath) {
        return buildProgram(AssetReader.INSTANCE.readAsset(context, vertexPath), AssetReader.INSTANCE.readAsset(context, fragmentPath));
    }
}
