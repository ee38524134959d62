package com.sdk.engine.graphics.texture;

/**
 * Something that names a GL 2D texture, for binding to a texture unit.
 */
public interface TextureHandle {
    int getTextureId();
}
