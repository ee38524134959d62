package com.sdk.engine.graphics.texture.binding;

import android.opengl.GLES20;

import com.sdk.engine.graphics.texture.TextureHandle;

/**
 * Hands out texture units for a frame's passes: bindTexture binds a texture to the next of
 * unitCount units (from firstUnit, starting at index start) and returns the unit for the
 * sampler uniform. The units are reused in turn, so one pass may use up to unitCount textures.
 */
public final class ScreenQuad {
    private final int firstUnit;
    private final int start;
    private final int unitCount;
    private int next;

    public ScreenQuad(int firstUnit, int start, int unitCount) {
        this.firstUnit = firstUnit;
        this.start = start;
        this.unitCount = unitCount;
        this.next = start;
    }

    public void begin() {
        next = start;
    }

    /**
     * A null texture binds nothing (texture 0) to the unit.
     */
    public int bindTexture(TextureHandle texture) {
        int unit = firstUnit + next;
        next = (next + 1) % unitCount;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture != null ? texture.getTextureId() : 0);
        return unit;
    }

    /**
     * Unbinds the units this frame used and leaves unit 0 active.
     */
    public void end() {
        for (int i = 0; i < unitCount; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + firstUnit + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
