#version 300 es
precision mediump float;
// Makes the velocity divergence-free by taking away the pressure gradient.
uniform sampler2D u_pressure;
uniform sampler2D u_velocity;
in vec2 vUv;
in vec2 vL;
in vec2 vR;
in vec2 vT;
in vec2 vB;
out vec4 fragColor;

void main() {
    float L = texture(u_pressure, vL).x;
    float R = texture(u_pressure, vR).x;
    float T = texture(u_pressure, vT).x;
    float B = texture(u_pressure, vB).x;
    vec2 velocity = texture(u_velocity, vUv).xy - vec2(R - L, T - B);
    fragColor = vec4(velocity, 0.0, 1.0);
}
