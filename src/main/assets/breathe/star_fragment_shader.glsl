precision mediump float;
uniform sampler2D u_texture_2D;
uniform float u_alpha;
varying float v_alpha;

void main() {
    vec4 color = texture2D(u_texture_2D, gl_PointCoord);
    gl_FragColor = vec4(color.rgb, color.a * v_alpha * u_alpha);
}
