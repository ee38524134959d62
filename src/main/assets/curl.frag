#version 300 es
precision mediump float;
uniform sampler2D u_velocity;
in vec2 vL;
in vec2 vR;
in vec2 vT;
in vec2 vB;
out vec4 fragColor;

void main() {
    float L = texture(u_velocity, vL).y;
    float R = texture(u_velocity, vR).y;
    float T = texture(u_velocity, vT).x;
    float B = texture(u_velocity, vB).x;
    fragColor = vec4(0.5 * (R - L - T + B), 0.0, 0.0, 1.0);
}
