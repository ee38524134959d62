#version 300 es
precision highp float;
uniform sampler2D u_tex0;
uniform vec2 u_texelSize;
uniform float u_intensity;
in vec2 vUv;
out vec4 fragColor;

void main() {
    vec4 d = u_texelSize.xyxy * vec4(-1.0, -1.0, 1.0, 1.0);
    vec4 sum = texture(u_tex0, vUv + d.xy) + texture(u_tex0, vUv + d.zy)
            + texture(u_tex0, vUv + d.xw) + texture(u_tex0, vUv + d.zw);
    fragColor = sum * 0.25 * u_intensity;
}
