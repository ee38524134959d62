/*
 * Stand-in for a Filament skybox (the renderer is not rebuilt here): a solid colour, or the size
 * of the cube map texture it was built from.
 */
package com.valberen.vfxsdk.o3d.filament;

public class Skybox {
    private final float[] mColor = new float[4];
    private final int mTextureSize;

    public static class Builder {
        private final float[] mColor = {0f, 0f, 0f, 1f};
        private int mTextureSize;

        public Builder color(float r, float g, float b, float a) {
            mColor[0] = r;
            mColor[1] = g;
            mColor[2] = b;
            mColor[3] = a;
            return this;
        }

        public Builder environment(int textureSize) {
            mTextureSize = textureSize;
            return this;
        }

        public Skybox build(Engine engine) {
            Skybox skybox = new Skybox(mColor, mTextureSize);
            engine.track(skybox);
            return skybox;
        }
    }

    private Skybox(float[] color, int textureSize) {
        System.arraycopy(color, 0, mColor, 0, 4);
        mTextureSize = textureSize;
    }

    public void setColor(float r, float g, float b, float a) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        mColor[3] = a;
    }

    public float[] getColor() {
        return mColor.clone();
    }

    /** Edge of the environment cube map in pixels, 0 for a colour skybox. */
    public int getTextureSize() {
        return mTextureSize;
    }
}
