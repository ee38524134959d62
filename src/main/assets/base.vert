#version 300 es
// Full-screen pass: the quad's corners (clip space) in attribute 0. vL/vR/vT/vB are the
// neighbouring cells for grids with texel size u_texelSize.
layout(location = 0) in vec2 a_position;
uniform vec2 u_texelSize;
out vec2 vUv;
out vec2 vL;
out vec2 vR;
out vec2 vT;
out vec2 vB;

void main() {
    vUv = a_position * 0.5 + 0.5;
    vL = vUv - vec2(u_texelSize.x, 0.0);
    vR = vUv + vec2(u_texelSize.x, 0.0);
    vT = vUv + vec2(0.0, u_texelSize.y);
    vB = vUv - vec2(0.0, u_texelSize.y);
    gl_Position = vec4(a_position, 0.0, 1.0);
}
