/*
 * Runs the GL side of the blur. It owns an OES texture wrapped in a SurfaceTexture that a producer
 * fills with video frames, plus an optional bitmap that replaces the video as the source while it
 * is set. onInit builds the shader programs, the quad, the framebuffers and that SurfaceTexture,
 * then calls the ready listener. drawFrame renders the source into originFBO, runs the dual blur
 * chain when the radius is positive, and draws the result to the output; onRelease frees the same
 * objects. The setters store values and request renders, and onFrameAvailable marks new frames and
 * applies a pending bitmap release.
 */
package com.coloros.glviewlib.view.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.glviewlib.framebuffer.TextureFbo;
import com.coloros.glviewlib.program.DisplayProgram;
import com.coloros.glviewlib.program.DualBlurProgram;
import com.coloros.glviewlib.program.ShaderProgram;
import com.coloros.glviewlib.program.VideoDisplayProgram;
import com.coloros.glviewlib.shape.TexturedQuad;

public final class VideoRender extends GLRenderThread implements SurfaceTexture.OnFrameAvailableListener {
    private final Context context;
    /**
     * Scratch 4x4 matrix: it holds the SurfaceTexture transform while video is drawn and is reset
     * to identity before each display pass.
     */
    private final float[] transformMatrix;
    private TextureFbo originFBO;
    private TextureFbo[] bloomFBOs;
    private DualBlurProgram blurProgram;
    private DisplayProgram displayProgram;
    private VideoDisplayProgram videoDisplayProgram;
    private TexturedQuad drawRect;
    private float blurRadius;
    private int blurHeight;
    private int oesTextureId;
    private int bitmapTextureId;
    /**
     * Set by onFrameAvailable; in bitmap mode it tells drawFrame that a video frame is waiting to
     * be latched.
     */
    private boolean frameAvailable;
    /**
     * False means the current bitmap still needs a GL texture. It starts true, so nothing is
     * uploaded before setBitmap.
     */
    private boolean bitmapUploaded;
    /**
     * Set by releaseEgl and applied in onFrameAvailable. setBitmap clears it, so a new bitmap
     * cancels an earlier release request.
     */
    private boolean bitmapReleasePending;
    private Bitmap bitmap;
    private ReadyListener listener;
    /**
     * The SurfaceTexture that onInit creates on the OES texture; it is null before onInit and
     * after onRelease.
     */
    private SurfaceTexture surfaceTexture2;

    private final void uploadBitmap(Bitmap bitmap) {
        if (!bitmapUploaded) {
            int[] textures = new int[]{0};
            // The previous bitmap's texture is deleted first, so each new bitmap replaces its
            // texture rather than adding another.
            if (bitmapTextureId != 0) {
                textures[0] = bitmapTextureId;
                GLES20.glDeleteTextures(1, textures, 0);
            }

            textures[0] = 0;
            GLES20.glGenTextures(1, textures, 0);
            // If no texture name was generated, bitmapUploaded stays false and the upload is tried
            // again on the next frame.
            if (textures[0] != 0) {
                bitmapTextureId = textures[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                bitmapUploaded = true;
            }
        }

    }

    public final void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        // Requests a redraw so a new radius shows without waiting for a video frame.
        this.requestRender();
    }

    public final void setBlurHeight(int blurHeight) {
        this.blurHeight = blurHeight;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Marks the texture stale so drawFrame uploads this bitmap, and drops any pending release
        // so the next frame does not clear it.
        this.bitmapUploaded = false;
        this.bitmapReleasePending = false;
        this.requestRender();
    }

    public SurfaceTexture initEgl2() {
        return this.surfaceTexture2;
    }

    // Drops the bitmap once the next video frame arrives.
    public final void releaseEgl() {
        this.bitmapReleasePending = true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
        if (this.bitmapReleasePending) {
            this.bitmapReleasePending = false;
            // With the bitmap null and bitmapUploaded true, no upload happens and drawFrame falls
            // back to the video path.
            this.bitmapUploaded = true;
            this.bitmap = (Bitmap) null;
        }

        this.requestRender();
    }

    @Override
    protected boolean drawFrame() {
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        // Read once, so every pass in this frame uses the same radius.
        float blurRadius = this.blurRadius;
        TextureFbo textFbo = this.originFBO;
        textFbo.bind();
        // Video mode: the latest frame is latched and drawn from the OES texture into originFBO.
        if (this.bitmap == null) {
            try {
                this.frameAvailable = false;
                SurfaceTexture texture = this.initEgl2();
                if (texture != null) {
                    texture.updateTexImage();
                }

                SurfaceTexture matrixTexture = this.initEgl2();
                if (matrixTexture != null) {
                    // The SurfaceTexture's transform maps quad coordinates onto the frame's valid
                    // area and is used as the projection.
                    matrixTexture.getTransformMatrix(this.transformMatrix);
                }

                VideoDisplayProgram videoProgram = this.videoDisplayProgram;
                videoProgram.use();
                GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.oesTextureId);
                videoProgram = this.videoDisplayProgram;
                videoProgram.setProjection(this.transformMatrix);
                videoProgram = this.videoDisplayProgram;
                int revert;
                // revert is 0 when blurring and 1 when the radius is zero or negative.
                if (blurRadius > (float) 0) {
                    revert = 0;
                } else {
                    revert = 1;
                }

                videoProgram.setTextureAndRevert(0, revert);
                TexturedQuad quad = this.drawRect;
                quad.draw();
                videoProgram = this.videoDisplayProgram;
                videoProgram.unuse();
                GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            } catch (Exception e) {
                e.printStackTrace();
                RelaxLogger.error$default(RelaxLogger.instance, GLRenderThread.Companion.getTAG(), "error message: " + e.getMessage(), (Throwable) null, 4, (Object) null);
            }
        } else {
            // Bitmap mode: a waiting video frame is still latched, though it is not drawn, so
            // queued frames keep being consumed.
            if (this.frameAvailable) {
                this.frameAvailable = false;
                SurfaceTexture texture = this.initEgl2();
                if (texture != null) {
                    texture.updateTexImage();
                }
            }

            Bitmap currentBitmap = this.bitmap;
            if (currentBitmap != null) {
                this.uploadBitmap(currentBitmap);
            }

            // Identity matrices draw the bitmap unchanged over the quad; options is 1 when
            // blurring and 0 otherwise.
            Matrix.setIdentityM(this.transformMatrix, 0);
            DisplayProgram program = this.displayProgram;
            program.use();
            program = this.displayProgram;
            program.setMatrices(this.transformMatrix, this.transformMatrix);
            program = this.displayProgram;
            program.setTexOffset(0.0F, 0.0F);
            program = this.displayProgram;
            int options;
            if (blurRadius > (float) 0) {
                options = 1;
            } else {
                options = 0;
            }

            program.setTextureAndOptions(this.bitmapTextureId, 1.0F, options);
            TexturedQuad quad = this.drawRect;
            quad.draw();
            program = this.displayProgram;
            program.unuse();
        }

        TextureFbo origin = this.originFBO;
        origin.unbind(0, 0, this.getWidth(), this.getHeight());
        TextureFbo lastFbo = this.originFBO;
        // With a radius of zero or less, the blur is skipped and originFBO itself is displayed.
        if (blurRadius > (float) 0) {
            DualBlurProgram blur = this.blurProgram;
            blur.use();
            TextureFbo[] fbos = this.bloomFBOs;

            // Downsample through the smaller buffers, then upsample back.
            for (TextureFbo fbo : fbos) {
                fbo.bind();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lastFbo.getTexture());
                // The radius is divided by the target size to give texture-space offsets. Radius 4
                // into a 540-wide buffer gives 4/540, about 0.0074, so on smaller buffers the same
                // radius covers more of the image.
                this.blurProgram.setBlur(0, blurRadius / (float) fbo.getWidth(), blurRadius / (float) fbo.getHeight());
                this.drawRect.draw();
                fbo.unbind(0, 0, fbo.getWidth(), fbo.getHeight());
                lastFbo = fbo;
            }

            fbos = this.bloomFBOs;
            // Starts at index 2 because the smallest buffer, index 3, already holds the last
            // downsample. With four buffers the passes go 3 into 2, 2 into 1 and 1 into 0, leaving
            // the half-size buffer 0 in lastFbo.
            for (int index = fbos.length - 2; index >= 0; --index) {
                TextureFbo fbo = this.bloomFBOs[index];
                fbo.bind();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lastFbo.getTexture());
                this.blurProgram.setBlur(0, blurRadius / (float) fbo.getWidth(), blurRadius / (float) fbo.getHeight());
                this.drawRect.draw();
                fbo.unbind(0, 0, fbo.getWidth(), fbo.getHeight());
                lastFbo = fbo;
            }

            blur = this.blurProgram;
            blur.unuse();
        }

        // Final pass: draws lastFbo, which is either originFBO or the half-size blur result, over
        // the whole output.
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        Matrix.setIdentityM(this.transformMatrix, 0);
        DisplayProgram display = this.displayProgram;
        display.use();
        display = this.displayProgram;
        display.setMatrices(this.transformMatrix, this.transformMatrix);
        display = this.displayProgram;
        display.setTexOffset(0.0F, 0.0F);
        display = this.displayProgram;
        display.setTextureAndOptions(lastFbo.getTexture(), 1.0F, 1);
        TexturedQuad quad = this.drawRect;
        quad.draw();
        display = this.displayProgram;
        display.unuse();
        return true;
    }

    /**
     * Builds every GL object at the output size. drawFrame and onRelease use these fields without
     * null checks.
     */
    @Override
    protected void onInit() {
        Matrix.setIdentityM(this.transformMatrix, 0);
        this.blurProgram = new DualBlurProgram(this.context);
        this.displayProgram = new DisplayProgram(this.context);
        this.videoDisplayProgram = new VideoDisplayProgram(this.context);
        this.drawRect = new TexturedQuad(1.0F, 1.0F);
        TexturedQuad quad = this.drawRect;
        DisplayProgram program = this.displayProgram;
        // The quad's attributes are bound once against displayProgram, and the same quad is then
        // drawn with all three programs.
        quad.bindAttributes((ShaderProgram) program);
        TextureFbo[] fbo = new TextureFbo[4];

        for (int level = 0; level < 4; ++level) {
            // Because + binds tighter than >>, level L is shifted by L+1: a 1080x2400 output gives
            // 540x1200, 270x600, 135x300 and 67x150.
            fbo[level] = new TextureFbo(this.getWidth() >> level + 1, this.getHeight() >> level + 1, false, false);
        }

        this.bloomFBOs = fbo;
        this.originFBO = new TextureFbo(this.getWidth(), this.getHeight(), false, false);
        int[] textures = new int[1];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textures, 0);
        // The SurfaceTexture is built on this external OES texture, so frames queued into it can
        // be sampled by videoDisplayProgram.
        GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        this.oesTextureId = textures[0];
        this.setSurfaceTexture(new SurfaceTexture(this.oesTextureId));
        SurfaceTexture texture = this.initEgl2();
        texture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) this);
        // Runs after the SurfaceTexture is stored, so initEgl2 already returns it to the listener.
        ReadyListener it = this.listener;
        if (it != null) {
            it.onReady();
        }

    }

    @Override
    protected void onRelease() {
        TexturedQuad quad = this.drawRect;
        quad.release();
        TextureFbo[] fbos = this.bloomFBOs;

        for (TextureFbo it : fbos) {
            it.release();
        }

        TextureFbo origin = this.originFBO;
        origin.release();
        // Deletes the bitmap texture only if one was ever created.
        int textureId = this.bitmapTextureId;
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        DisplayProgram display = this.displayProgram;
        display.release();
        DualBlurProgram blur = this.blurProgram;
        blur.release();
        VideoDisplayProgram video = this.videoDisplayProgram;
        video.release();
        SurfaceTexture texture = this.initEgl2();
        // The OES texture and SurfaceTexture are freed only if the SurfaceTexture still exists.
        // The frame listener is detached first, and the field is cleared last so initEgl2 then
        // returns null.
        if (texture != null) {
            GLES20.glDeleteTextures(1, new int[]{this.oesTextureId}, 0);
            texture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
            texture.release();
            this.setSurfaceTexture((SurfaceTexture) null);
        }

    }

    public VideoRender(Context context,  SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        super(surfaceTexture, surfaceWidth, surfaceHeight);
        this.context = context;
        this.transformMatrix = new float[16];
        // blurHeight defaults to the full surface height.
        this.blurHeight = surfaceHeight;
        this.bitmapUploaded = true;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        this.surfaceTexture2 = texture;
    }

    public final void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public interface ReadyListener {
        void onReady();
    }
}
