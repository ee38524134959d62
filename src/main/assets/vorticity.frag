#version 300 es
precision highp float;
// Vorticity confinement: pushes the flow along the curl's gradient to keep small swirls alive.
uniform sampler2D u_velocity;
uniform sampler2D u_curl;
uniform float u_curlStrength;
uniform float u_deltaTime;
in vec2 vUv;
in vec2 vL;
in vec2 vR;
in vec2 vT;
in vec2 vB;
out vec4 fragColor;

void main() {
    float L = texture(u_curl, vL).x;
    float R = texture(u_curl, vR).x;
    float T = texture(u_curl, vT).x;
    float B = texture(u_curl, vB).x;
    float C = texture(u_curl, vUv).x;
    vec2 force = 0.5 * vec2(abs(T) - abs(B), abs(R) - abs(L));
    force /= length(force) + 0.0001;
    force *= u_curlStrength * C;
    force.y *= -1.0;
    vec2 velocity = texture(u_velocity, vUv).xy + force * u_deltaTime;
    fragColor = vec4(clamp(velocity, -1000.0, 1000.0), 0.0, 1.0);
}
