attribute vec3 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_modelMatrix;
varying vec2 v_texCoord;
varying vec2 v_screenCoord;

void main() {
    v_texCoord = a_texCoord;
    gl_Position = u_modelMatrix * vec4(a_position, 1.0);
    v_screenCoord = gl_Position.xy * 0.5 + 0.5;
}
