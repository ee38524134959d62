attribute vec2 a_position;
attribute float a_alpha;
attribute float a_pointSize;
uniform mat4 u_projectionMatrix;
uniform mat4 u_modelMatrix;
uniform float u_scale;
varying float v_alpha;

void main() {
    v_alpha = a_alpha;
    gl_PointSize = a_pointSize * u_scale;
    gl_Position = u_projectionMatrix * u_modelMatrix * vec4(a_position, 0.0, 1.0);
}
