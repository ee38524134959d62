#version 300 es
// Balloons are quads in the x = 0 plane facing the camera; burst particles are quads too.
layout(location = 0) in vec3 a_position;
layout(location = 1) in vec2 a_texCoord;
// Normals for balloons, colours (rgba) for particles.
layout(location = 2) in vec4 a_extra;
uniform mat4 u_projMatrix;
uniform mat4 u_viewMatrix;
uniform mat4 u_modelMatrix;
uniform mat4 u_shadowMatrix;
// 0: light depth pass, 1: colour pass.
uniform float u_pass;
out vec2 v_texCoord;
out vec4 v_extra;
out vec4 v_shadowPos;

void main() {
    vec4 world = u_modelMatrix * vec4(a_position, 1.0);
    v_texCoord = a_texCoord;
    v_extra = a_extra;
    v_shadowPos = u_shadowMatrix * world;
    gl_Position = u_pass < 0.5 ? v_shadowPos : u_projMatrix * u_viewMatrix * world;
}
