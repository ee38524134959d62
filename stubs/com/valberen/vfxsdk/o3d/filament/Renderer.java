/*
 * Stand-in for a Filament renderer (the renderer is not rebuilt here). A frame begins only with a
 * swap chain; render() counts the views it is given and draws nothing.
 */
package com.valberen.vfxsdk.o3d.filament;

public class Renderer {
    public static class ClearOptions {
        public float[] clearColor = {0f, 0f, 0f, 0f};
        public boolean clear;
        public boolean discard = true;

        ClearOptions copy() {
            ClearOptions o = new ClearOptions();
            o.clearColor = clearColor.clone();
            o.clear = clear;
            o.discard = discard;
            return o;
        }
    }

    private ClearOptions mClearOptions = new ClearOptions();
    private float mResolutionScale = 1f;
    private boolean mInFrame;
    private long mRenderedFrames;
    private View mLastView;

    Renderer() {
    }

    public ClearOptions getClearOptions() {
        return mClearOptions.copy();
    }

    public void setClearOptions(ClearOptions options) {
        mClearOptions = options.copy();
    }

    public float getResolutionScale() {
        return mResolutionScale;
    }

    public void setResolutionScale(float scale) {
        mResolutionScale = scale;
    }

    /**
     * Any non-null swap chain starts a frame in this stub, whereas Filament's beginFrame can
     * return false to ask the caller to skip the frame.
     */
    public boolean beginFrame(SwapChain swapChain, long frameTimeNanos) {
        mInFrame = swapChain != null;
        return mInFrame;
    }

    /**
     * This stub draws nothing and only counts the call and keeps the view, unlike Filament, whose
     * render draws the view into the swap chain.
     */
    public void render(View view) {
        if (mInFrame) {
            mRenderedFrames++;
            mLastView = view;
        }
    }

    public void endFrame() {
        mInFrame = false;
    }

    public long getRenderedFrames() {
        return mRenderedFrames;
    }

    public View getLastView() {
        return mLastView;
    }
}
