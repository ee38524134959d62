precision mediump float;
// One Kawase pass: the centre and four diagonal samples at the given offset.
uniform sampler2D u_texture_2D;
uniform vec2 u_tex_offset;
varying vec2 v_texCoord;

void main() {
    vec4 sum = texture2D(u_texture_2D, v_texCoord) * 2.0;
    sum += texture2D(u_texture_2D, v_texCoord + vec2(-u_tex_offset.x, -u_tex_offset.y));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(u_tex_offset.x, -u_tex_offset.y));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(-u_tex_offset.x, u_tex_offset.y));
    sum += texture2D(u_texture_2D, v_texCoord + vec2(u_tex_offset.x, u_tex_offset.y));
    gl_FragColor = sum / 6.0;
}
