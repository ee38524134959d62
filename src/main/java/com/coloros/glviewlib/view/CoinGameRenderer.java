/*
 * Renders a scratch-style coin game with OpenGL ES 2.0 into a GLSurfaceView, passing the current
 * image between offscreen passes in frameTexture. On the first frame after needsInit is set, the
 * paper and the coin grid are drawn into originFbo, and that texture becomes the starting frame.
 * While progress is exactly zero, touch strokes collected in coinLayer are drawn into fbo over the
 * current frame. Once progress is above zero, the cleanLine quad, placed by coinMatrix, copies
 * originFbo back through cleanMask. Every frame ends by drawing frameTexture to the screen.
 * onSurfaceCreated must run before onSurfaceChanged, because the latter binds new shapes to the
 * programs it creates.
 */
package com.coloros.glviewlib.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.glviewlib.GlViewResourceIds;
import com.coloros.glviewlib.framebuffer.FrameBuffer;
import com.coloros.glviewlib.framebuffer.TextureFbo;
import com.coloros.glviewlib.program.CleanLineProgram;
import com.coloros.glviewlib.program.LineProgram;
import com.coloros.glviewlib.program.TextureProgram;
import com.coloros.glviewlib.graphics.RangeMapper;
import com.coloros.glviewlib.graphics.TextureLoader;
import com.coloros.glviewlib.shape.Ribbon;
import com.coloros.glviewlib.shape.TexturedQuad;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CoinGameRenderer implements GLSurfaceView.Renderer {

    /**
     * Width and height of the cleanLine quad built in onSurfaceCreated.
     */
    private static final float CLEAN_LINE_WIDTH = 0.4f;
    private static final float COIN_GRID_ASPECT = 7.5f;
    /**
     * Fraction of the view width that resetBounds subtracts, halved, from the stroke centre.
     */
    private static final float COIN_WIDTH_RATIO = 0.4f;
    public static final Companion Companion = new Companion();
    /**
     * Offscreen target for the stroke and clean passes; its texture becomes frameTexture after
     * each pass.
     */
    private FrameBuffer fbo;
    private final float[] projectionMatrix = new float[16];
    private TexturedQuad fullScreenRect;
    private TexturedQuad gridRect;
    /**
     * Holds the untouched paper-and-coins image drawn during the init pass; the clean pass samples
     * it.
     */
    private TextureFbo originFbo;
    /**
     * Read only when onSurfaceChanged builds a new Ribbon, so a change takes effect at the next
     * size change.
     */
    private int coinCount = 11;
    private int viewWidth;
    private int viewHeight;
    /**
     * Zero selects the stroke pass in onDrawFrame; any value above zero selects the clean pass.
     */
    private float progress;
    /**
     * Height divided by width, set in onSurfaceChanged; it stays 1 until the first size is known.
     */
    private float aspect;
    private float rotation;
    private final float[] texMatrix;
    /**
     * Current composed image; each offscreen pass reads it and then replaces it with its own
     * output.
     */
    private int frameTexture;
    private int paperTexture;
    private int coinTexture;
    /**
     * Texture passed to the ribbon draw; it is 0 after onSurfaceCreated until the delayed loader
     * in onDrawFrame replaces it.
     */
    private int coinHeight;
    private int cleanMask;
    private TexturedQuad cleanLine;
    private final float[] coinMatrix;
    /**
     * Starts at 0; onTouchEvent ignores events whose action pointer id differs from it.
     */
    private int pointerId;
    private Ribbon coinLayer;
    private int windowX;
    private int windowY;
    private boolean firstTouch;
    /**
     * Smallest x and largest y seen since the last resetBounds, in view-relative pixels.
     */
    private float touchMinX;
    private float touchMaxY;
    /**
     * Lower end of the range setProgress maps progress onto.
     */
    private float dragOffset;
    private boolean needsInit = true;
    private int lineWidth;
    private final CoinGameView view;
    private LineProgram drawerLineProgram;
    private CleanLineProgram cleanProgram;
    private TextureProgram textureProgram;

    public static final class Companion {
        private Companion() {
        }
    }

    public CoinGameRenderer(CoinGameView coinGameView) {
        this.view = coinGameView;
        this.texMatrix = new float[16];
        this.coinMatrix = new float[16];
        this.aspect = 1.0f;
        this.firstTouch = true;
    }

    /**
     * Releases both buffers together, which relies on originFbo existing whenever fbo does, as
     * onSurfaceChanged creates them as a pair.
     */
    private final void releaseFbo() {
        if (fbo != null) {
            FrameBuffer frameBuffer = this.fbo;
            frameBuffer.release();
            TextureFbo textureFbo = this.originFbo;
            textureFbo.release();
        }
    }

    /**
     * Derives dragOffset from the stroke bounds, then empties the bounds. For example, with width
     * 1000, height 2000, touchMinX 400 and touchMaxY 1600: center = (400 + 400) / 2 = 400, and
     * dragOffset = (400 - 200) / 2000 = 0.1. Setting touchMinX to the width and touchMaxY to 0
     * makes the next min and max calls take the first touch of the new stroke.
     */
    public final void resetBounds() {
        float center = (this.touchMinX + ((float) this.viewHeight - this.touchMaxY)) / 2.0f;
        this.dragOffset = (center - ((float) this.viewWidth) * COIN_WIDTH_RATIO / 2.0f) / Math.max(this.viewHeight, this.viewWidth);
        this.touchMinX = (float) this.viewWidth;
        this.touchMaxY = 0.0f;
    }

    /**
     * Maps progress from 0..1 onto dragOffset..1, then places the clean line. The translation is x
     * = 2 * aspect * m - 1 and y = 2 * m - 1, so with aspect 2 and m = 0.5 the quad sits at (1,
     * 0). Because rotateM follows translateM, the quad turns about its own centre by rotation
     * degrees before it moves.
     */
    public final void setProgress(float f) {
        this.progress = f;
        float map = RangeMapper.instance.map(this.progress, 0.0f, 1.0f, this.dragOffset, 1.0f);
        Matrix.setIdentityM(this.coinMatrix, 0);
        float offset = 2 * map;
        Matrix.translateM(this.coinMatrix, 0, (this.aspect * offset) + -1.0f, offset + -1.0f, 0.0f);
        Matrix.rotateM(this.coinMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
    }

    public final void setLineWidth(int i) {
        this.lineWidth = i;
    }

    /**
     * The flag is passed through to Ribbon.advance on moves. Events with no coinLayer, a null
     * event or a non-matching pointer id do nothing. Any exception is printed and logged, not
     * rethrown.
     */
    public final void onTouchEvent(MotionEvent motionEvent, boolean z) {
        try {
            Integer num = null;
            int i = this.pointerId;
            if (motionEvent != null) {
                num = Integer.valueOf(motionEvent.getPointerId(motionEvent.getActionIndex()));
            }
            if (num != null && i == num.intValue()) {
                if (this.coinLayer != null) {
                    // Touch positions are taken relative to the view's position on screen.
                    switch (motionEvent.getAction()) {
                        // On a down, remember pointer 0, start the stroke at the touch point and
                        // zero dragOffset until resetBounds recomputes it.
                        case 0:
                            this.pointerId = motionEvent.getPointerId(0);
                            // The view's screen position is fetched once and reused to turn raw
                            // coordinates into view-relative ones.
                            if (this.firstTouch) {
                                this.firstTouch = false;
                                int[] iArr = new int[2];
                                this.view.getLocationOnScreen(iArr);
                                this.windowX = iArr[0];
                                this.windowY = iArr[1];
                            }
                            Ribbon ribbon = this.coinLayer;
                            if (ribbon != null) {
                                ribbon.setEndPoint(motionEvent.getRawX() - this.windowX, motionEvent.getRawY() - this.windowY);
                            }
                            this.touchMinX = Math.min(motionEvent.getRawX() - this.windowX, this.touchMinX);
                            this.touchMaxY = Math.max(motionEvent.getRawY() - this.windowY, this.touchMaxY);
                            this.dragOffset = 0.0f;
                            return;
                        // An up changes nothing, so the bounds are kept for a later resetBounds.
                        case 1:
                            return;
                        // A move extends the stroke and widens the bounds.
                        case 2:
                            Ribbon ribbon2 = this.coinLayer;
                            if (ribbon2 != null) {
                                ribbon2.advance(motionEvent.getRawX() - this.windowX, motionEvent.getRawY() - this.windowY, z);
                            }
                            this.touchMinX = Math.min(motionEvent.getRawX() - this.windowX, this.touchMinX);
                            this.touchMaxY = Math.max(motionEvent.getRawY() - this.windowY, this.touchMaxY);
                            return;
                        default:
                            return;
                    }
                }
            }
        } catch (Exception e) {
            RelaxLogger logger = RelaxLogger.instance;
            e.printStackTrace();
            RelaxLogger.error$default(logger, "CoinGameRender", "error: " + e, null, 4, null);
        }
    }

    public final void setNeedsInit(boolean z) {
        this.needsInit = z;
    }

    /**
     * Frees the shapes, the programs, the four loaded textures and both framebuffers.
     * fullScreenRect, cleanLine and the programs are used without null checks, so this must follow
     * onSurfaceCreated.
     */
    public final void release() {
        TexturedQuad texturedQuad = this.fullScreenRect;
        texturedQuad.release();
        TexturedQuad gridQuad = this.gridRect;
        if (gridQuad != null) {
            gridQuad.release();
        }
        Ribbon ribbon = this.coinLayer;
        if (ribbon != null) {
            ribbon.release();
        }
        TexturedQuad texturedQuad2 = this.cleanLine;
        texturedQuad2.release();
        TextureProgram textureProgram = this.textureProgram;
        textureProgram.release();
        LineProgram lineProgram = this.drawerLineProgram;
        lineProgram.release();
        CleanLineProgram cleanLineProgram = this.cleanProgram;
        cleanLineProgram.release();
        GLES20.glDeleteTextures(4, new int[]{this.coinHeight, this.paperTexture, this.coinTexture, this.cleanMask}, 0);
        releaseFbo();
    }

    public final void setCoinCount(int i) {
        this.coinCount = i;
    }

    /**
     * Runs up to three offscreen passes and then shows frameTexture, so the order of the blocks
     * below sets what each pass reads.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (this.needsInit) {
            this.needsInit = false;
            TextureFbo textureFbo = this.originFbo;
            textureFbo.bind();
            TextureProgram textureProgram = this.textureProgram;
            textureProgram.use();
            // The paper is drawn with an identity matrix across the whole originFbo.
            Matrix.setIdentityM(this.texMatrix, 0);
            TextureProgram textureProgram2 = this.textureProgram;
            textureProgram2.setUniforms(this.texMatrix, this.paperTexture, true);
            TexturedQuad texturedQuad = this.fullScreenRect;
            texturedQuad.draw();
            // ONE and ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending of the coins over the paper.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The coin grid is drawn shifted up by 0.05 through texMatrix, which stays shifted
            // until it is reset near the end of this method.
            Matrix.translateM(this.texMatrix, 0, 0.0f, 0.05f, 0.0f);
            TextureProgram textureProgram3 = this.textureProgram;
            textureProgram3.setUniforms(this.texMatrix, this.coinTexture, true);
            TexturedQuad texturedQuad2 = this.gridRect;
            if (texturedQuad2 != null) {
                texturedQuad2.draw();
            }
            GLES20.glDisable(GLES20.GL_BLEND);
            TextureProgram textureProgram4 = this.textureProgram;
            textureProgram4.unuse();
            TextureFbo textureFbo2 = this.originFbo;
            textureFbo2.unbind(0, 0, this.viewWidth, this.viewHeight);
            TextureFbo textureFbo3 = this.originFbo;
            // The next passes start from the original image.
            this.frameTexture = textureFbo3.getTexture();
            // After 50 ms, coinHeight and cleanMask are deleted and loaded again. queueEvent is
            // needed so these GL calls run on the GL thread instead of the UI thread.
            this.view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    getView(CoinGameRenderer.this).queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            CoinGameRenderer coinGameRenderer = CoinGameRenderer.this;
                            TextureLoader textureLoader = TextureLoader.instance;
                            Context context = getView(CoinGameRenderer.this).getContext();
                            GLES20.glDeleteTextures(2, new int[]{CoinGameRenderer.this.coinHeight, CoinGameRenderer.this.cleanMask}, 0);
                            setCoinHeight(coinGameRenderer, textureLoader.loadAlphaTexture(context, GlViewResourceIds.GlViewDrawableIds.coin_height, true));
                            CoinGameRenderer coinGameRenderer2 = CoinGameRenderer.this;
                            TextureLoader textureLoader2 = TextureLoader.instance;
                            Context context2 = getView(CoinGameRenderer.this).getContext();
                            setCleanMask(coinGameRenderer2, textureLoader2.loadTexture(context2, GlViewResourceIds.GlViewDrawableIds.clean_mask));
                        }
                    });
                }
            }, 50);
        }
        Ribbon ribbon = this.coinLayer;
        // Strokes are drawn only while progress is exactly zero. The current frame is first copied
        // into fbo, so earlier strokes persist under the new ones.
        if (ribbon != null && ribbon.isDirty() && this.progress == 0.0f) {
            FrameBuffer frameBuffer = this.fbo;
            frameBuffer.bind();
            TextureProgram textureProgram5 = this.textureProgram;
            textureProgram5.use();
            TextureProgram textureProgram6 = this.textureProgram;
            textureProgram6.setUniforms(this.texMatrix, this.frameTexture, false);
            TexturedQuad texturedQuad3 = this.fullScreenRect;
            texturedQuad3.draw();
            TextureProgram textureProgram7 = this.textureProgram;
            textureProgram7.unuse();
            LineProgram lineProgram = this.drawerLineProgram;
            lineProgram.use();
            LineProgram lineProgram2 = this.drawerLineProgram;
            lineProgram2.setMatrix(this.projectionMatrix);
            Ribbon ribbon2 = this.coinLayer;
            if (ribbon2 != null) {
                LineProgram lineProgram3 = this.drawerLineProgram;
                ribbon2.draw(lineProgram3, this.coinHeight, this.frameTexture);
            }
            LineProgram lineProgram4 = this.drawerLineProgram;
            lineProgram4.unuse();
            FrameBuffer frameBuffer2 = this.fbo;
            frameBuffer2.unbind(0, 0, this.viewWidth, this.viewHeight);
            FrameBuffer frameBuffer3 = this.fbo;
            this.frameTexture = frameBuffer3.getTexture();
        }
        // Copies the frame into fbo, then blends the clean line over it with standard alpha
        // blending.
        if (this.progress > 0) {
            FrameBuffer frameBuffer4 = this.fbo;
            frameBuffer4.bind();
            TextureProgram textureProgram8 = this.textureProgram;
            textureProgram8.use();
            TextureProgram textureProgram9 = this.textureProgram;
            textureProgram9.setUniforms(this.texMatrix, this.frameTexture, false);
            TexturedQuad texturedQuad4 = this.fullScreenRect;
            texturedQuad4.draw();
            TextureProgram textureProgram10 = this.textureProgram;
            textureProgram10.unuse();
            GLES20.glEnable(GLES20.GL_BLEND);
            // The clean line brings back the original image from originFbo, shaped by cleanMask, at coinMatrix.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            CleanLineProgram cleanLineProgram = this.cleanProgram;
            cleanLineProgram.use();
            CleanLineProgram cleanLineProgram2 = this.cleanProgram;
            float[] fArr = this.coinMatrix;
            TextureFbo textureFbo4 = this.originFbo;
            cleanLineProgram2.setUniforms(fArr, textureFbo4.getTexture(), this.cleanMask);
            TexturedQuad texturedQuad5 = this.cleanLine;
            texturedQuad5.draw();
            CleanLineProgram cleanLineProgram3 = this.cleanProgram;
            cleanLineProgram3.unuse();
            FrameBuffer frameBuffer5 = this.fbo;
            frameBuffer5.unbind(0, 0, this.viewWidth, this.viewHeight);
            GLES20.glDisable(GLES20.GL_BLEND);
            FrameBuffer frameBuffer6 = this.fbo;
            this.frameTexture = frameBuffer6.getTexture();
        }
        // Final pass: the resulting frame drawn unchanged to the screen.
        Matrix.setIdentityM(this.texMatrix, 0);
        TextureProgram textureProgram11 = this.textureProgram;
        textureProgram11.use();
        TextureProgram textureProgram12 = this.textureProgram;
        textureProgram12.setUniforms(this.texMatrix, this.frameTexture, false);
        TexturedQuad texturedQuad6 = this.fullScreenRect;
        texturedQuad6.draw();
        TextureProgram textureProgram13 = this.textureProgram;
        textureProgram13.unuse();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i2) {
        // Resources are rebuilt only when the size actually changes. A new context resets the
        // stored size in onSurfaceCreated, so the buffers are rebuilt then as well.
        if (this.viewWidth != i || this.viewHeight != i2) {
            this.viewWidth = i;
            this.viewHeight = i2;
            // Matches the empty-bounds state that resetBounds also sets.
            this.touchMinX = (float) i;
            GLES20.glViewport(0, 0, i, i2);
            releaseFbo();
            this.fbo = new FrameBuffer(this.viewWidth, this.viewHeight, false, 1);
            this.originFbo = new TextureFbo(this.viewWidth, this.viewHeight, false, false);
            // For example, width 1000 and height 2000 give aspect 2 and rotation = atan(2) in
            // degrees, about 63.4.
            this.aspect = ((float) i2) / ((float) i);
            this.rotation = (float) ((((float) Math.atan(this.aspect)) * 180.0d) / 3.141592653589793d);
            // x spans -1..1 and y spans -aspect..aspect, so a unit has the same length on both
            // axes.
            Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, -this.aspect, this.aspect, -1.0f, 2.0f);
            Ribbon ribbon = this.coinLayer;
            if (ribbon != null) {
                ribbon.release();
            }
            // coinCount pixel-widths in -1..1 units; with 11 coins and width 1000 this is 11 /
            // 1000 * 2 = 0.022.
            Ribbon ribbon2 = new Ribbon((((float) this.coinCount) / ((float) i)) * 2.0f);
            LineProgram lineProgram = this.drawerLineProgram;
            ribbon2.bindAttributes(lineProgram);
            // lineWidth is read only here and below, so setLineWidth must be called before a size
            // change to take effect.
            ribbon2.setViewport(i, i2, ((float) this.lineWidth) / ((float) i));
            this.coinLayer = ribbon2;
            TexturedQuad texturedQuad = this.gridRect;
            if (texturedQuad != null) {
                texturedQuad.release();
            }
            // The coin grid quad is lineWidth / width wide and 1 / aspect tall.
            TexturedQuad texturedQuad2 = new TexturedQuad(((float) this.lineWidth) / ((float) i), 1.0f / this.aspect);
            this.gridRect = texturedQuad2;
            if (texturedQuad2 != null) {
                TextureProgram textureProgram = this.textureProgram;
                texturedQuad2.bindAttributes(textureProgram);
            }
        }
    }

    /**
     * Resets the stored size so the next onSurfaceChanged rebuilds every size-dependent object. It
     * nulls fbo so that releaseFbo skips buffers from the previous context, and zeroes coinHeight
     * and cleanMask until the delayed reload runs. Setting needsInit forces the init pass on the
     * next frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.needsInit = true;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.fbo = null;
        this.coinLayer = null;
        this.gridRect = null;
        this.coinHeight = 0;
        this.cleanMask = 0;
        Context context = this.view.getContext();
        this.textureProgram = new TextureProgram(context);
        this.fullScreenRect = new TexturedQuad(1.0f, 1.0f);
        TexturedQuad texturedQuad = this.fullScreenRect;
        TextureProgram textureProgram = this.textureProgram;
        texturedQuad.bindAttributes(textureProgram);
        Context context2 = this.view.getContext();
        this.drawerLineProgram = new LineProgram(context2);
        Context context3 = this.view.getContext();
        this.cleanProgram = new CleanLineProgram(context3);
        this.cleanLine = new TexturedQuad(CLEAN_LINE_WIDTH, COIN_GRID_ASPECT);
        TexturedQuad texturedQuad2 = this.cleanLine;
        CleanLineProgram cleanLineProgram = this.cleanProgram;
        texturedQuad2.bindAttributes(cleanLineProgram);
        TextureLoader textureLoader = TextureLoader.instance;
        Context context4 = this.view.getContext();
        this.paperTexture = textureLoader.loadTexture(context4, GlViewResourceIds.GlViewDrawableIds.paper);
        TextureLoader textureLoader2 = TextureLoader.instance;
        Context context5 = this.view.getContext();
        this.coinTexture = textureLoader2.loadTexture(context5, GlViewResourceIds.GlViewDrawableIds.coin);
    }

    /**
     * Static accessors used by the runnables in onDrawFrame to reach the view and set the two
     * texture ids.
     */
    public static final CoinGameView getView(CoinGameRenderer coinGameRenderer) {
        return coinGameRenderer.view;
    }

    public static final void setCoinHeight(CoinGameRenderer coinGameRenderer, int i) {
        coinGameRenderer.coinHeight = i;
    }

    public static final void setCleanMask(CoinGameRenderer coinGameRenderer, int i) {
        coinGameRenderer.cleanMask = i;
    }
}
