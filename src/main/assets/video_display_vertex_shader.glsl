attribute vec3 a_position;
attribute vec2 a_texCoord;
// The video frame's texture transform (SurfaceTexture.getTransformMatrix).
uniform mat4 u_projectionMatrix;
varying vec2 v_texCoord;

void main() {
    v_texCoord = (u_projectionMatrix * vec4(a_texCoord, 0.0, 1.0)).xy;
    gl_Position = vec4(a_position, 1.0);
}
