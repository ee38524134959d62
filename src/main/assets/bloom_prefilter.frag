#version 300 es
precision mediump float;
// Keeps what is brighter than u_threshold, with a soft knee: u_curve = (threshold - knee,
// 2 * knee, 0.25 / knee).
uniform sampler2D u_tex0;
uniform vec3 u_curve;
uniform float u_threshold;
in vec2 vUv;
out vec4 fragColor;

void main() {
    vec3 c = texture(u_tex0, vUv).rgb;
    float br = max(c.r, max(c.g, c.b));
    float rq = clamp(br - u_curve.x, 0.0, u_curve.y);
    rq = u_curve.z * rq * rq;
    c *= max(rq, br - u_threshold) / max(br, 0.0001);
    fragColor = vec4(c, 0.0);
}
