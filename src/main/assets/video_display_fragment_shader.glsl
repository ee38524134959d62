#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_texture_2D;
// 1 flips the frame vertically.
uniform int u_revert_y;
varying vec2 v_texCoord;

void main() {
    vec2 uv = v_texCoord;
    if (u_revert_y == 1) {
        uv.y = 1.0 - uv.y;
    }
    gl_FragColor = texture2D(u_texture_2D, uv);
}
