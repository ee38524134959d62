/*
 * Stand-in for a Filament view (the renderer is not rebuilt here): the scene, camera, viewport and
 * the option blocks are kept as data. Options are copied in and out, as the callers read, edit and
 * write them back.
 */
package com.valberen.vfxsdk.o3d.filament;

public class View {
    public enum QualityLevel {
        LOW,
        MEDIUM,
        HIGH,
        ULTRA
    }

    /**
     * This stub has no fog colour field, whereas Filament's FogOptions has one, so the fog colour
     * cannot be set or read through this stub.
     */
    public static class FogOptions {
        public float distance;
        public float maximumOpacity = 1f;
        public float height;
        public float heightFalloff = 1f;
        public float density = 0.1f;
        public float inScatteringStart;
        public float inScatteringSize = -1f;
        public boolean fogColorFromIbl;
        public boolean enabled;

        FogOptions copy() {
            FogOptions o = new FogOptions();
            o.distance = distance;
            o.maximumOpacity = maximumOpacity;
            o.height = height;
            o.heightFalloff = heightFalloff;
            o.density = density;
            o.inScatteringStart = inScatteringStart;
            o.inScatteringSize = inScatteringSize;
            o.fogColorFromIbl = fogColorFromIbl;
            o.enabled = enabled;
            return o;
        }
    }

    public static class RenderQuality {
        public QualityLevel hdrColorBuffer = QualityLevel.HIGH;

        RenderQuality copy() {
            RenderQuality o = new RenderQuality();
            o.hdrColorBuffer = hdrColorBuffer;
            return o;
        }
    }

    /**
     * This stub has no vignette colour field, whereas Filament's VignetteOptions has one, so the
     * vignette colour cannot be set or read through this stub.
     */
    public static class VignetteOptions {
        public float midPoint = 0.5f;
        public float roundness = 0.5f;
        public float feather = 0.5f;
        public boolean enabled;

        VignetteOptions copy() {
            VignetteOptions o = new VignetteOptions();
            o.midPoint = midPoint;
            o.roundness = roundness;
            o.feather = feather;
            o.enabled = enabled;
            return o;
        }
    }

    private Scene mScene;
    private Camera mCamera;
    private Viewport mViewport = new Viewport(0, 0, 0, 0);
    private FogOptions mFogOptions = new FogOptions();
    private RenderQuality mRenderQuality = new RenderQuality();
    private VignetteOptions mVignetteOptions = new VignetteOptions();

    View() {
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public Viewport getViewport() {
        return mViewport;
    }

    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }

    public FogOptions getFogOptions() {
        return mFogOptions.copy();
    }

    public void setFogOptions(FogOptions options) {
        mFogOptions = options.copy();
    }

    public RenderQuality getRenderQuality() {
        return mRenderQuality.copy();
    }

    public void setRenderQuality(RenderQuality quality) {
        mRenderQuality = quality.copy();
    }

    public VignetteOptions getVignetteOptions() {
        return mVignetteOptions.copy();
    }

    public void setVignetteOptions(VignetteOptions options) {
        mVignetteOptions = options.copy();
    }
}
