precision mediump float;
uniform sampler2D u_texture_2D;
uniform float u_alpha;
// 1 flips the texture vertically (for render-target textures, stored bottom row first).
uniform int u_revert_y;
uniform vec2 u_tex_offset;
varying vec2 v_texCoord;

void main() {
    vec2 uv = v_texCoord + u_tex_offset;
    if (u_revert_y == 1) {
        uv.y = 1.0 - uv.y;
    }
    vec4 color = texture2D(u_texture_2D, uv);
    gl_FragColor = vec4(color.rgb, color.a * u_alpha);
}
