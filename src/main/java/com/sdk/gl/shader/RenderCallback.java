package com.sdk.gl.shader;

/**
 * Frees the GL objects an implementation owns; it must not be used afterwards.
 */
public interface RenderCallback {
    void dispose();
}
