#version 300 es
precision highp float;
// Moves u_mainTex along u_velocity (in grid cells per second) and lets it fade by u_dissipation.
uniform sampler2D u_velocity;
uniform sampler2D u_mainTex;
uniform vec2 u_texelSize;
uniform float u_deltaTime;
uniform float u_dissipation;
in vec2 vUv;
out vec4 fragColor;

void main() {
    vec2 coord = vUv - u_deltaTime * texture(u_velocity, vUv).xy * u_texelSize;
    fragColor = texture(u_mainTex, coord) / (1.0 + u_dissipation * u_deltaTime);
}
