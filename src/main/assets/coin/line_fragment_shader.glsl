precision mediump float;
// Unit 0: the coins' height map (alpha); unit 1: the current frame.
uniform sampler2D u_height_map;
uniform sampler2D u_base_color;
// Window rectangles in pixels as (left, top, right, bottom): where the height map lies, and the
// area the previous stroke segment already covered (all -1 when there is none).
uniform vec4 u_height_rect;
uniform vec4 u_rect;
uniform vec2 u_window_size;
varying vec2 v_texCoord;

float rub() {
    vec2 p = gl_FragCoord.xy;
    if (p.x >= u_rect.x && p.x <= u_rect.z && p.y >= u_rect.w && p.y <= u_rect.y) {
        discard;
    }
    float brush = 1.0 - smoothstep(0.3, 0.5, distance(v_texCoord, vec2(0.5)));
    if (brush <= 0.0) {
        discard;
    }
    vec2 uv = vec2((p.x - u_height_rect.x) / (u_height_rect.z - u_height_rect.x),
            (u_height_rect.y - p.y) / (u_height_rect.y - u_height_rect.w));
    float height = 0.0;
    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {
        height = texture2D(u_height_map, uv).a;
    }
    return brush * (0.15 + 0.6 * height);
}

void main() {
    vec4 base = texture2D(u_base_color, gl_FragCoord.xy / u_window_size);
    // A pencil rubbing: the raised parts darken most.
    gl_FragColor = vec4(base.rgb * (1.0 - rub()), 1.0);
}
