precision mediump float;
// A dual-filter blur step: the centre and the four edge neighbours at the given offset.
uniform sampler2D u_texture_2D;
uniform vec2 u_tex_offset;
varying vec2 v_texCoord;

void main() {
    vec4 sum = texture2D(u_texture_2D, v_texCoord) * 4.0;
    sum += texture2D(u_texture_2D, v_texCoord + vec2(-u_tex_offset.x, 0.0));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(u_tex_offset.x, 0.0));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(0.0, -u_tex_offset.y));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(0.0, u_tex_offset.y));
    gl_FragColor = sum / 8.0;
}
