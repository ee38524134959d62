precision mediump float;
uniform sampler2D u_texture_2D;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(u_texture_2D, v_texCoord);
}
