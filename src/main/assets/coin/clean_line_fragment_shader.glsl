precision mediump float;
// Unit 0: the untouched sheet; unit 1: the clean line's shape.
uniform sampler2D u_texture_2D;
uniform sampler2D u_mask;
varying vec2 v_texCoord;
varying vec2 v_screenCoord;

void main() {
    vec4 origin = texture2D(u_texture_2D, v_screenCoord);
    gl_FragColor = vec4(origin.rgb, texture2D(u_mask, v_texCoord).a);
}
