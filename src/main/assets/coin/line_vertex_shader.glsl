// One brush stamp per joint: the quad is moved to the joint's point along the stroke.
attribute vec3 a_position;
attribute vec2 a_texCoord;
attribute float a_jointIndex;
uniform mat4 u_jointMatrix[50];
uniform mat4 u_projectionMatrix;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_texCoord;
    gl_Position = u_projectionMatrix * u_jointMatrix[int(a_jointIndex)] * vec4(a_position.xy, 0.0, 1.0);
}
