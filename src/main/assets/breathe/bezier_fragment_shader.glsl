precision mediump float;
// The blob is shaded along the diagonal x + y (in pixels), from u_minC to u_maxC, through three
// colours.
uniform float u_minC;
uniform float u_maxC;
uniform vec3 u_colorStart;
uniform vec3 u_colorCenter;
uniform vec3 u_colorEnd;
uniform float u_alpha;

void main() {
    float t = clamp((gl_FragCoord.x + gl_FragCoord.y - u_minC) / max(u_maxC - u_minC, 1.0), 0.0, 1.0);
    vec3 color = t < 0.5 ? mix(u_colorStart, u_colorCenter, t * 2.0) : mix(u_colorCenter, u_colorEnd, t * 2.0 - 1.0);
    gl_FragColor = vec4(color, u_alpha);
}
