#version 300 es
precision mediump float;
uniform sampler2D u_texture0;  // the balloon
uniform sampler2D u_texture1;  // nearest depth seen from the light
uniform sampler2D u_texture2;  // the burst colour
uniform vec4 u_color;
// x is +infinity for burst particles.
uniform vec3 u_tint;
uniform float u_alpha;
uniform highp float u_pass;
in vec2 v_texCoord;
in vec4 v_extra;
in vec4 v_shadowPos;
out vec4 fragColor;

void main() {
    if (isinf(u_tint.x)) {
        if (u_pass < 0.5) {
            discard;
        }
        vec4 burst = texture(u_texture2, v_texCoord);
        fragColor = vec4(burst.rgb, burst.a * v_extra.a * u_alpha);
        return;
    }
    vec4 balloon = texture(u_texture0, v_texCoord);
    if (u_pass < 0.5) {
        if (balloon.a < 0.5) {
            discard;
        }
        fragColor = vec4(gl_FragCoord.z);
        return;
    }
    vec3 light = v_shadowPos.xyz / v_shadowPos.w * 0.5 + 0.5;
    float shade = light.z - 0.005 > texture(u_texture1, light.xy).r ? 0.75 : 1.0;
    fragColor = vec4(min(balloon.rgb * shade + u_color.rgb, vec3(1.0)), balloon.a * u_alpha);
}
