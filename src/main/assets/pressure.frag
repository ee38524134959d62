#version 300 es
precision mediump float;
// One Jacobi step of the pressure solve.
uniform sampler2D u_pressure;
uniform sampler2D u_divergence;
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
    float divergence = texture(u_divergence, vUv).x;
    fragColor = vec4((L + R + B + T - divergence) * 0.25, 0.0, 0.0, 1.0);
}
