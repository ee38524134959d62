/*
 * Shows a blurred picture in a TextureView by handing the view's surface to a VideoRender, which
 * draws into it. When the view's own surface becomes available, the view builds and starts the
 * renderer. Once the renderer reports ready, the renderer's inner SurfaceTexture goes to the
 * client listener's onSurfaceTextureAvailable, so the client sends its frames to that inner
 * texture rather than to the view. Size and update events go straight to the client listener. The
 * public controls act only while rendering is true, from surface availability until destruction,
 * and do nothing otherwise.
 */
package com.coloros.glviewlib.view.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;

public final class BlurTextureView extends TextureView implements SurfaceTextureListener {
    /**
     * False while the constructor registers this view as its own listener, so that call reaches
     * the platform; afterwards setSurfaceTextureListener only records the client listener.
     */
    private boolean initialized;
    private VideoRender videoRender;
    private boolean rendering;
    private SurfaceTextureListener surfaceTextureListener;
    /**
     * Hands the client the renderer's SurfaceTexture, not the view's, together with the view's
     * current size. Nothing is sent if the surface was already destroyed or no client listener is
     * set.
     */
    private final VideoRender.ReadyListener readyCallback = (VideoRender.ReadyListener) (new VideoRender.ReadyListener() {
        @Override
        public void onReady() {
            if (rendering) {
                SurfaceTextureListener listener = surfaceTextureListener;
                if (listener != null) {
                    listener.onSurfaceTextureAvailable(videoRender.initEgl2(), getWidth(), getHeight());
                }
            }

        }
    });

    /**
     * Only requests the release: VideoRender drops the bitmap when the next video frame arrives
     * and then goes back to drawing video.
     */
    public final void releaseBitmap() {
        if (this.rendering) {
            videoRender.releaseEgl();
        }

    }

    // Scales the view content so the bitmap fits inside the view, centered.
    public final void updateTransform(int bitmapWidth, int bitmapHeight) {
        // Skipped before layout, while the view has no size. Example: a 1000x500 view and a
        // 500x500 bitmap give scaleX 2, scaleY 1 and scale 1. preScale halves x and preTranslate
        // shifts by 250, so content spanning 0..1000 lands on 250..750, a 500-wide square centered
        // in the view.
        if (getWidth() != 0 && getHeight() != 0) {
            float scaleX = (float) getWidth() / (float) bitmapWidth;
            float scaleY = (float) getHeight() / (float) bitmapHeight;
            float scale = Math.min(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.preTranslate((float) (getWidth() - bitmapWidth) / 2.0F, (float) (getHeight() - bitmapHeight) / 2.0F);
            matrix.preScale((float) bitmapWidth / (float) getWidth(), (float) bitmapHeight / (float) getHeight());
            matrix.postScale(scale, scale, (float) getWidth() / 2.0F, (float) getHeight() / 2.0F);
            setTransform(matrix);
            postInvalidate();
        }

    }

    public final void pause() {
        if (this.rendering) {
            videoRender.pause();
        }

    }

    public final void resume() {
        if (this.rendering) {
            videoRender.resume();
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The renderer targets the view's SurfaceTexture at the reported size. The ready listener
        // is set before start(), so it is in place when the renderer reports ready.
        this.videoRender = new VideoRender(getContext(), getSurfaceTexture(), width, height);
        videoRender.setListener(this.readyCallback);
        this.rendering = true;
        videoRender.start();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared before stopping so the controls and the ready callback no longer reach the
        // renderer. Returns the client's answer, or true when no client listener is set.
        rendering = false;
        videoRender.stop();
        SurfaceTextureListener listener = this.surfaceTextureListener;
        return listener != null ? listener.onSurfaceTextureDestroyed(surface) : true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        SurfaceTextureListener listener = this.surfaceTextureListener;
        if (listener != null) {
            listener.onSurfaceTextureSizeChanged(surface, width, height);
        }

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        SurfaceTextureListener listener = this.surfaceTextureListener;
        if (listener != null) {
            listener.onSurfaceTextureUpdated(surface);
        }

    }

    public final void setBitmap(Bitmap bitmap) {
        if (this.rendering) {
            this.videoRender.setBitmap(bitmap);
            // Refits the view to the new bitmap's size.
            this.updateTransform(bitmap.getWidth(), bitmap.getHeight());
        }

    }

    public final void setBlurHeight(int blurHeight) {
        if (this.rendering) {
            videoRender.setBlurHeight(blurHeight);
        }

    }

    public final void setBlurRadius(float blurRadius) {
        if (this.rendering) {
            videoRender.setBlurRadius(blurRadius);
        }

    }

    public BlurTextureView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        // initialized is still false here, so this registration goes to the platform TextureView
        // instead of the client field.
        this.setSurfaceTextureListener((SurfaceTextureListener) this);
        this.initialized = true;
    }

    // Once constructed, this view keeps itself as the surface listener and forwards events to the given one.
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        if (!this.initialized) {
            super.setSurfaceTextureListener(listener);
        } else {
            this.surfaceTextureListener = listener;
        }

    }
}
