attribute vec3 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_modelMatrix;
// -1 flips the texture vertically (bitmaps are stored top row first), 1 keeps it.
uniform float u_invert;
varying vec2 v_texCoord;

void main() {
    v_texCoord = vec2(a_texCoord.x, 0.5 + (a_texCoord.y - 0.5) * u_invert);
    gl_Position = u_modelMatrix * vec4(a_position, 1.0);
}
