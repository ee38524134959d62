#version 300 es
precision highp float;
// Adds u_color along the segment u_point.xy -> u_point.zw (texture coordinates), fading with the
// distance to it; a higher u_hardness gives a sharper edge.
uniform sampler2D u_target;
uniform float u_aspectRatio;
uniform vec4 u_point;
uniform vec3 u_color;
uniform float u_radius;
uniform float u_hardness;
in vec2 vUv;
out vec4 fragColor;

void main() {
    vec2 aspect = vec2(u_aspectRatio, 1.0);
    vec2 p = vUv * aspect;
    vec2 a = u_point.xy * aspect;
    vec2 b = u_point.zw * aspect;
    vec2 ab = b - a;
    float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 1e-8), 0.0, 1.0);
    float d = length(p - (a + ab * t));
    float falloff = exp(-(d * d) / (u_radius * u_radius) * (1.0 + u_hardness * 0.1));
    fragColor = vec4(texture(u_target, vUv).xyz + falloff * u_color, 1.0);
}
