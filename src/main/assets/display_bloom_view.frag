#version 300 es
precision highp float;
// The dye, strengthened by u_strength, plus its bloom weighted by u_color, as a colour whose alpha
// is its brightness over the cleared background; the dither hides banding.
uniform sampler2D u_mainTex;
uniform sampler2D u_bloom;
uniform sampler2D u_dithering;
uniform vec2 u_ditherScale;
uniform float u_color;
uniform float u_strength;
uniform float u_alpha;
in vec2 vUv;
out vec4 fragColor;

void main() {
    vec3 c = texture(u_mainTex, vUv).rgb * u_strength + texture(u_bloom, vUv).rgb * u_color;
    c += (texture(u_dithering, vUv * u_ditherScale).r - 0.5) / 255.0;
    float a = max(c.r, max(c.g, c.b));
    fragColor = vec4(c / max(a, 0.0001), clamp(a, 0.0, 1.0) * u_alpha);
}
