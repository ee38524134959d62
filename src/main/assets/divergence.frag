#version 300 es
precision mediump float;
uniform sampler2D u_velocity;
in vec2 vUv;
in vec2 vL;
in vec2 vR;
in vec2 vT;
in vec2 vB;
out vec4 fragColor;

void main() {
    float L = texture(u_velocity, vL).x;
    float R = texture(u_velocity, vR).x;
    float T = texture(u_velocity, vT).y;
    float B = texture(u_velocity, vB).y;
    vec2 C = texture(u_velocity, vUv).xy;
    // Walls: the flow into an edge is reflected.
    if (vL.x < 0.0) { L = -C.x; }
    if (vR.x > 1.0) { R = -C.x; }
    if (vT.y > 1.0) { T = -C.y; }
    if (vB.y < 0.0) { B = -C.y; }
    fragColor = vec4(0.5 * (R - L + T - B), 0.0, 0.0, 1.0);
}
