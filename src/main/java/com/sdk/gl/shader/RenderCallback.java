package com.sdk.gl.shader;

/**
 * Callback invoked to perform a render; implementations define what is drawn.
 */
public interface RenderCallback {
    void onRender();
}
