/*
 * Draws an animated scene on an OpenGL ES surface. Two drifting, pulsing bezier strokes are
 * rendered into a square offscreen buffer and blurred nine times into a half-size buffer. That
 * result is mapped onto a rotatable disc with two outline rings around it, an optional mask over
 * it and, in dark mode, a slowly turning star layer. The view's setters pass single values to the
 * nested renderer, which keeps them in plain fields read on the GL thread; only the offset setters
 * and drawScene lock the renderer, guarding the shared translation matrix. onSurfaceCreated builds
 * programs, shapes, textures and random starting motion, onSurfaceChanged sizes the buffers and
 * projection, and each onDrawFrame runs the stroke, blur and scene passes in that order.
 */
package com.coloros.glviewlib.view;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.glviewlib.GlViewResourceIds;
import com.coloros.glviewlib.framebuffer.FrameBuffer;
import com.coloros.glviewlib.framebuffer.TextureFbo;
import com.coloros.glviewlib.graphics.BezierCircle;
import com.coloros.glviewlib.graphics.FpsThrottler;
import com.coloros.glviewlib.graphics.Geometry.Vector2;
import com.coloros.glviewlib.graphics.Geometry.Vector3;
import com.coloros.glviewlib.graphics.RandomRange;
import com.coloros.glviewlib.graphics.TextureLoader;
import com.coloros.glviewlib.program.BezierProgram;
import com.coloros.glviewlib.program.CircleProgram;
import com.coloros.glviewlib.program.DisplayProgram;
import com.coloros.glviewlib.program.KawaseBlurProgram;
import com.coloros.glviewlib.program.MaskProgram;
import com.coloros.glviewlib.program.StarProgram;
import com.coloros.glviewlib.shape.BezierStroke;
import com.coloros.glviewlib.shape.CircleOutline;
import com.coloros.glviewlib.shape.FilledCircle;
import com.coloros.glviewlib.shape.ParticleRenderer;
import com.coloros.glviewlib.shape.TexturedQuad;
import com.garberex.appcompat.util.DarkModeUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * View-side wrapper: the constructor builds one renderer, and every public setter below hands its
 * value to the renderer unchanged, so ranges and defaults are the renderer's.
 */
public final class SquirmCircle extends GameSurfaceView {
    private final SquirmRenderer renderer;

    /**
     * The context must be non-null; the renderer keeps it for building programs and loading
     * drawable textures once the GL context exists.
     */
    public SquirmCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.renderer = new SquirmRenderer(context);
        // The client version has to be set before setRenderer, so the GL thread creates an OpenGL
        // ES 3 context.
        setEGLContextClientVersion(3);
        // Night mode is sampled once here, and nothing in this view calls setDarkMode again, so a
        // later theme change does not reach an existing view.
        this.renderer.setDarkMode(DarkModeUtil.isNightMode(context));
        // setRenderer starts the GL thread, so the renderer, dark-mode flag included, must be
        // fully set up before this call.
        setRenderer(this.renderer);
    }

    @Override
    public void onRelease() {
        // The view's own release runs first, then the renderer frees its textures, offscreen
        // buffers, programs and shapes.
        super.onRelease();
        this.renderer.release();
    }

    /**
     * Angle in degrees about the z axis, applied only to the blurred center disc in drawScene; the
     * strokes and rings keep their own rotation.
     */
    public final void setCenterBallRotation(float f) {
        this.renderer.setRotation(f);
    }

    /**
     * Read on every frame; when true, drawScene lays the mask texture over the disc, slightly
     * larger than it.
     */
    public final void setDrawMask(boolean z) {
        this.renderer.setMaskEnabled(z);
    }

    /**
     * Absolute placement: the renderer rebuilds its translation matrix at once, scaling y by the
     * aspect ratio.
     */
    public final void setCenterOffset(float f, float f2) {
        this.renderer.setOffset(f, f2);
    }

    /**
     * Relative move: the deltas are added to the stored offset, so repeated calls accumulate.
     */
    public final void shiftCenter(float f, float f2) {
        this.renderer.shiftOffset(f, f2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume below, so the throttler pauses together with the GL thread.
        this.renderer.getFrameCounter().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The throttler is handed this view when it resumes.
        this.renderer.getFrameCounter().resume(this);
    }

    @Override
    public void setAlpha(float f) {
        // The framework alpha still fades the whole view; the renderer also multiplies the rings,
        // the disc and the stars by the same value, so the two combine.
        super.setAlpha(f);
        this.renderer.setAlpha2(f);
    }

    public final void setBackgroundAlpha(float f) {
        this.renderer.setBackgroundAlpha2(f);
    }

    /**
     * Sets the disc scale, which also sizes the mask and stars and, when above 1, shrinks the
     * strokes inside the offscreen buffer by its inverse.
     */
    public final void setCenterBallScaleRange(float f) {
        this.renderer.setScale(f);
    }

    /**
     * Multiplied with the view alpha for the outer ring, which is drawn in starColor.
     */
    public final void setOutsideCircleAlpha(float f) {
        this.renderer.setOutsideAlpha(f);
    }

    /**
     * Scale of the outer ring; the renderer field starts at 0, so the ring has no size until this
     * is called.
     */
    public final void setOutsideScaleRange(float f) {
        this.renderer.setHollowScale2(f);
    }

    /**
     * Multiplied with the view alpha for the middle ring, which is drawn in maskColor.
     */
    public final void setMiddleCircleAlpha(float f) {
        this.renderer.setMiddleAlpha(f);
    }

    /**
     * Scale of the middle ring; like the outer one it starts at 0 in the renderer.
     */
    public final void setMiddleCircleScaleRange(float f) {
        this.renderer.setHollowScale1(f);
    }

    /**
     * Owns all GL state. Its GL callbacks run on the GL thread while the setters run on the
     * caller's thread, and only setOffset, shiftOffset and drawScene take the renderer's lock.
     */
    public static final class SquirmRenderer implements GLSurfaceView.Renderer {
        /**
         * Holds no members; it exists only as a static instance.
         */
        public static final Companion companion = new Companion((DefaultConstructorMarker) null);
        /**
         * Fixed palette; updateColors picks six stroke colors plus the background, mask and star
         * colors from it by the dark-mode flag.
         */
        private static final int darkColor1 = Color.rgb(70, 107, 255);
        private static final int darkColor2 = Color.rgb(73, 32, 227);
        private static final int darkColor3 = Color.rgb(44, 169, 255);
        private static final int darkColor4 = Color.rgb(0, 65, 213);
        private static final int darkMaskColor = Color.rgb(51, 51, 51);
        private static final int darkStarColor = Color.rgb(39, 39, 39);
        private static final int lightBackgroundColor = Color.parseColor("#F2F6FB");
        private static final int lightColor1 = Color.rgb(150, 222, 255);
        private static final int lightColor2 = Color.rgb(128, 188, 255);
        private static final int lightColor3 = Color.rgb(207, 252, 202);
        private static final int lightColor4 = Color.rgb(150, 219, 255);
        private static final int lightColor5 = Color.rgb(48, 223, 215);
        private static final int lightColor6 = Color.rgb(149, 144, 255);
        private static final int lightColor7 = Color.rgb(119, 238, 242);
        private static final int lightColor8 = Color.rgb(0, 180, 255);
        private static final int lightMaskColor = Color.rgb(225, 225, 225);
        private static final int lightStarColor = Color.rgb(238, 238, 238);
        private static final int darkBackgroundColor = Color.parseColor("#161616");
        /**
         * Kept for creating programs and loading drawable textures in onSurfaceCreated and
         * onSurfaceChanged.
         */
        private final Context appContext;
        /**
         * Overall opacity from the view, multiplied into the ring, disc and star alphas each
         * frame; starts at 1.
         */
        private float alpha;
        /**
         * Longer side over shorter side, set in onSurfaceChanged; it stays 1 until then, which is
         * why that method rebuilds the offset translation with the real value.
         */
        private float aspectRatio;
        private boolean darkMode;
        private KawaseBlurProgram blurProgram;
        private TexturedQuad blurRect;
        /**
         * Ring scales; both start at 0 and change only through their setters.
         */
        private float hollowScale1;
        private float hollowScale2;
        private float middleAlpha;
        private float outsideAlpha;
        private float backgroundAlpha;
        /**
         * Three colors per stroke, handed to setSegments in onSurfaceCreated; colors picked later
         * by updateColors reach the strokes only when the surface is created again.
         */
        private int circleColor1A;
        private int circleColor1B;
        private int circleColor1C;
        private int circleColor2A;
        private int circleColor2B;
        private int circleColor2C;
        /**
         * Used only as the GL clear color, with alpha forced to 1.
         */
        private int backgroundColor;
        /**
         * maskColor colors the middle ring and starColor the outer ring; neither value is passed
         * to the mask or star program.
         */
        private int maskColor;
        private int starColor;
        private FilledCircle backgroundCircle;
        private int backgroundTexture;
        private BezierProgram bezierProgram;
        /**
         * Each pool takes eight presets in the constructor; the only read is interpolate(0, 0,
         * 0f), once per surface creation, to give each stroke its path.
         */
        private final BezierCircle particlePool1;
        private final BezierCircle particlePool2;
        private final Vector3 bezierVector;
        private final Vector2 steer1;
        private final Vector2 steer2;
        private final Vector2 offsetDir1;
        private final Vector2 offsetDir2;
        private final Vector2 perp1;
        private final Vector2 perp2;
        /**
         * 1 steers the stroke center inward along its spiral, -1 outward; updateAnimation flips it
         * at the distance bounds.
         */
        private int direction1;
        private int direction2;
        /**
         * Stroke centers in the offscreen buffer's coordinates. The random start from
         * onSurfaceCreated is added rather than assigned, so each new surface shifts them further
         * from where they were.
         */
        private final Vector3 bezierOffset1;
        private final Vector3 bezierOffset2;
        /**
         * Distance moved per frame along the normalized steering direction.
         */
        private float offsetSpeed1;
        private float offsetSpeed2;
        private BezierStroke bezierCircle1;
        private BezierStroke bezierCircle2;
        /**
         * Degrees added per frame to rotation1 and rotation2.
         */
        private float rotationSpeed1;
        private float rotationSpeed2;
        /**
         * Current stroke alphas passed to setParams; the first bounces between bezierAlphaMin and
         * bezierAlphaMax, the second between circleAlphaMin and circleAlphaMax.
         */
        private float bezierAlpha1;
        private float bezierAlpha2;
        /**
         * Signed per-frame scale change; updateAnimation flips only its sign, the size stays
         * 0.005.
         */
        private float bezierScaleStep1;
        private float bezierScale2;
        private float bezierScaleStep2;
        /**
         * Bounds reset by updateColors for the current mode; the constructor values hold only
         * before the first onSurfaceCreated.
         */
        private float bezierAlphaMin;
        private float bezierAlphaMax;
        private float circleAlphaMin;
        private float circleAlphaMax;
        /**
         * Signed alpha steps for the first and second stroke respectively.
         */
        private float bezierAlphaStep;
        private float circleAlphaStep;
        private CircleOutline middleHollowCircle;
        private CircleOutline outsideHollowCircle;
        private DisplayProgram displayProgram;
        private MaskProgram maskProgram;
        /**
         * GL texture name drawn by the mask pass; 0 means nothing loaded.
         */
        private int maskTexture;
        private StarProgram startProgram;
        /**
         * Loaded only in dark mode, the only mode that draws stars.
         */
        private int starTexture;
        private ParticleRenderer stars;
        /**
         * Square offscreen target, the shorter view side on each edge, that receives the two
         * strokes each frame.
         */
        private TextureFbo blurBuffer1;
        /**
         * Half-size target the blur passes render into; its texture is what drawScene maps onto
         * the disc.
         */
        private FrameBuffer blurBuffer2;
        /**
         * Full surface size, passed to the buffers' unbind so that drawing to the screen covers
         * the whole view again.
         */
        private int viewWidth;
        private int viewHeight;
        private boolean initialized;
        /**
         * Scratch matrices shared by every pass; each pass resets the ones it builds to identity
         * first, except the star pass, which builds on the mvpMatrix left before it.
         */
        private final float[] mvpMatrix;
        private final float[] rotationMatrix;
        private final float[] scaleMatrix;
        private final float[] translationMatrix;
        /**
         * Orthographic projection from onSurfaceChanged, used by the ring, disc, mask and star
         * passes.
         */
        private final float[] projectionMatrix;
        /**
         * Disc scale; starts at 1.
         */
        private float scale;
        private boolean maskEnabled;
        /**
         * Suspended at the start of each frame and given the current target rate at its end.
         */
        private final FpsThrottler frameCounter;
        private CircleProgram hollowCircleProgram;
        /**
         * The offset is stored so onSurfaceChanged can rebuild the translation once the aspect
         * ratio is known.
         */
        private float offsetX;
        private float offsetY;
        /**
         * Disc rotation in degrees, set from the view.
         */
        private float rotation;
        private float bezierScale1;
        /**
         * Stroke rotations in degrees; they grow by rotationSpeed each frame and are never
         * wrapped, which rotateM accepts.
         */
        private float rotation1;
        private float rotation2;

        public static final class Companion {
            private Companion() {
            }

            public Companion(kotlin.jvm.internal.DefaultConstructorMarker gVar) {
                this();
            }
        }

        /**
         * Sets motion defaults and fills the two preset pools; no GL call happens here, since the
         * GL context exists only from onSurfaceCreated on.
         */
        public SquirmRenderer(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.appContext = context;
            this.mvpMatrix = new float[16];
            this.rotationMatrix = new float[16];
            this.scaleMatrix = new float[16];
            this.translationMatrix = new float[16];
            this.projectionMatrix = new float[16];
            this.particlePool1 = new BezierCircle(8);
            this.particlePool2 = new BezierCircle(8);
            this.bezierVector = new Vector3(0.0f, 0.0f, 0.0f);
            this.steer1 = new Vector2(0.0f, 0.0f);
            this.steer2 = new Vector2(0.0f, 0.0f);
            this.offsetDir1 = new Vector2(0.0f, 0.0f);
            this.offsetDir2 = new Vector2(0.0f, 0.0f);
            this.perp1 = new Vector2(0.0f, 0.0f);
            this.perp2 = new Vector2(0.0f, 0.0f);
            this.direction1 = 1;
            this.direction2 = 1;
            this.bezierOffset1 = new Vector3(0.0f, 0.0f, 0.0f);
            this.bezierOffset2 = new Vector3(0.0f, 0.0f, 0.0f);
            // The second stroke drifts faster (0.005 against 0.003 per frame) but turns slower
            // (0.2 against 0.3 degrees per frame).
            this.offsetSpeed1 = 0.003f;
            this.offsetSpeed2 = 0.005f;
            this.rotationSpeed1 = 0.3f;
            this.rotationSpeed2 = 0.2f;
            this.bezierScale1 = 1.0f;
            this.bezierScaleStep1 = 0.005f;
            this.bezierScale2 = 1.0f;
            this.bezierScaleStep2 = 0.005f;
            this.bezierAlphaMin = 0.6f;
            this.bezierAlphaMax = 0.9f;
            this.circleAlphaMax = 0.8f;
            this.bezierAlphaStep = 0.001f;
            this.circleAlphaStep = 0.01f;
            this.scale = 1.0f;
            this.alpha = 1.0f;
            this.aspectRatio = 1.0f;
            // Each pool gets eight distinct presets, matching the capacity of eight passed above.
            this.particlePool1.push(BezierCircle.accessor.getPresetA());
            this.particlePool1.push(BezierCircle.accessor.getPresetB());
            this.particlePool1.push(BezierCircle.accessor.getPresetC());
            this.particlePool1.push(BezierCircle.accessor.getPresetD());
            this.particlePool1.push(BezierCircle.accessor.getPresetE());
            this.particlePool1.push(BezierCircle.accessor.getPresetF());
            this.particlePool1.push(BezierCircle.accessor.getPresetG());
            this.particlePool1.push(BezierCircle.accessor.getPresetH());
            this.particlePool2.push(BezierCircle.accessor.getPresetI());
            this.particlePool2.push(BezierCircle.accessor.getPresetJ());
            this.particlePool2.push(BezierCircle.accessor.getPresetK());
            this.particlePool2.push(BezierCircle.accessor.getPresetL());
            this.particlePool2.push(BezierCircle.accessor.getPresetM());
            this.particlePool2.push(BezierCircle.accessor.getPresetN());
            this.particlePool2.push(BezierCircle.accessor.getPresetO());
            this.particlePool2.push(BezierCircle.accessor.getPresetP());
            this.frameCounter = new FpsThrottler();
            // Full rate until the first frame copies the global half-rate setting.
            this.frameCounter.setHalfRate(false);
        }

        public final void setRotation(float f) {
            this.rotation = f;
        }

        public final FpsThrottler getFrameCounter() {
            return this.frameCounter;
        }

        public final void setMaskEnabled(boolean z) {
            this.maskEnabled = z;
        }

        public final void setScale(float f) {
            this.scale = f;
        }

        /**
         * Locked because drawScene reads translationMatrix under the same lock on the GL thread;
         * the rebuild is identity, then one translate.
         */
        public final synchronized void setOffset(float f, float f2) {
            this.offsetY = f2;
            this.offsetX = f;
            Matrix.setIdentityM(this.translationMatrix, 0);
            // Example for a portrait 1080x2340 surface: aspectRatio is about 2.167, so offsetY 1
            // moves 2.167 units, the top edge of the projection, while offsetX 1 reaches the right
            // edge at 1.
            Matrix.translateM(this.translationMatrix, 0, f, f2 * this.aspectRatio, 0.0f);
        }

        public final void setDarkMode(boolean z) {
            this.darkMode = z;
        }

        /**
         * Its GL calls need the surface's context current on the calling thread. Textures and
         * buffers go first, then each group of objects only if the field its creator assigns was
         * ever set.
         */
        public final void release() {
            deleteTextures();
            releasePrograms();
            // onSurfaceCreated sets bezierProgram and also assigns the other four programs, so the
            // checks inside throw only if that method stopped partway.
            if (this.bezierProgram != null) {
                BezierProgram bezierProgram2 = this.bezierProgram;
                if (bezierProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
                }
                bezierProgram2.release();
                KawaseBlurProgram kawaseBlurProgram = this.blurProgram;
                if (kawaseBlurProgram == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
                }
                kawaseBlurProgram.release();
                DisplayProgram displayProgram2 = this.displayProgram;
                if (displayProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
                }
                displayProgram2.release();
                MaskProgram maskProgram2 = this.maskProgram;
                if (maskProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram2.release();
                CircleProgram circleProgram = this.hollowCircleProgram;
                if (circleProgram == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
                }
                circleProgram.release();
            }
            // The star program and particles come from onSurfaceChanged in dark mode only, so each
            // has its own guard.
            if (this.startProgram != null) {
                StarProgram starProgram2 = this.startProgram;
                if (starProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                starProgram2.release();
            }
            // onSurfaceCreated assigns all six shapes, so bezierCircle1 guards the whole group.
            if (this.bezierCircle1 != null) {
                BezierStroke bezierStroke = this.bezierCircle1;
                if (bezierStroke == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
                }
                bezierStroke.release();
                BezierStroke bezierStroke2 = this.bezierCircle2;
                if (bezierStroke2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
                }
                bezierStroke2.release();
                CircleOutline circleOutline = this.middleHollowCircle;
                if (circleOutline == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMiddleHollowCircle");
                }
                circleOutline.release();
                CircleOutline circleOutline2 = this.outsideHollowCircle;
                if (circleOutline2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOutSideHollowCircle");
                }
                circleOutline2.release();
                TexturedQuad texturedQuad = this.blurRect;
                if (texturedQuad == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurRect");
                }
                texturedQuad.release();
                FilledCircle filledCircle = this.backgroundCircle;
                if (filledCircle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
                }
                filledCircle.release();
            }
            if (this.stars != null) {
                ParticleRenderer particleRenderer = this.stars;
                if (particleRenderer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStarts");
                }
                particleRenderer.release();
            }
        }

        /**
         * Skips names of 0, which GL reserves; with nothing loaded, the call deletes zero textures
         * and has no effect.
         */
        private final void deleteTextures() {
            ArrayList arrayList = new ArrayList();
            int i = this.starTexture;
            if (i != 0) {
                arrayList.add(Integer.valueOf(i));
            }
            int i2 = this.maskTexture;
            if (i2 != 0) {
                arrayList.add(Integer.valueOf(i2));
            }
            int i3 = this.backgroundTexture;
            if (i3 != 0) {
                arrayList.add(Integer.valueOf(i3));
            }
            GLES20.glDeleteTextures(arrayList.size(), kotlin.collections.CollectionsKt.toIntArray((Collection) arrayList), 0);
        }

        /**
         * Frees the two offscreen buffers, which onSurfaceChanged recreates at each new size; the
         * null checks cover a call before the first size is known.
         */
        private final void releasePrograms() {
            FrameBuffer frameBuffer = this.blurBuffer2;
            if (frameBuffer != null) {
                frameBuffer.release();
            }
            TextureFbo textureFbo = this.blurBuffer1;
            if (textureFbo != null) {
                textureFbo.release();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
            // Colors must be chosen before the clear color and the stroke segments below read
            // them.
            updateColors();
            // Splits the packed RGB into 0 to 1 floats, so a red byte of 242 gives 242/255, about
            // 0.949. Alpha is fixed at 1, which also makes every clear of the stroke buffer
            // opaque.
            GLES20.glClearColor(((float) ((this.backgroundColor >> 16) & 255)) / 255.0f, ((float) ((this.backgroundColor >> 8) & 255)) / 255.0f, ((float) (this.backgroundColor & 255)) / 255.0f, 1.0f);
            this.bezierProgram = new BezierProgram(this.appContext);
            // Both strokes are bound to the one bezier program, which draws them in turn each
            // frame.
            this.bezierCircle1 = new BezierStroke(0.5712f, 0, 0);
            BezierStroke bezierStroke = this.bezierCircle1;
            if (bezierStroke == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            BezierProgram bezierProgram2 = this.bezierProgram;
            if (bezierProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierStroke.bindAttributes(bezierProgram2);
            BezierStroke bezierStroke2 = this.bezierCircle1;
            if (bezierStroke2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // Stroke one takes the first three colors and its path from the first preset pool;
            // stroke two below takes the other three and the second pool.
            bezierStroke2.setSegments(this.circleColor1A, this.circleColor1B, this.circleColor1C);
            BezierStroke bezierStroke3 = this.bezierCircle1;
            if (bezierStroke3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            bezierStroke3.setPath(this.particlePool1.interpolate(0, 0, 0.0f));
            this.bezierCircle2 = new BezierStroke(0.5712f, 0, 0);
            BezierStroke bezierStroke4 = this.bezierCircle2;
            if (bezierStroke4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            BezierProgram bezierProgram3 = this.bezierProgram;
            if (bezierProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierStroke4.bindAttributes(bezierProgram3);
            BezierStroke bezierStroke5 = this.bezierCircle2;
            if (bezierStroke5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke5.setSegments(this.circleColor2A, this.circleColor2B, this.circleColor2C);
            BezierStroke bezierStroke6 = this.bezierCircle2;
            if (bezierStroke6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke6.setPath(this.particlePool2.interpolate(0, 0, 0.0f));
            this.blurProgram = new KawaseBlurProgram(this.appContext);
            this.displayProgram = new DisplayProgram(this.appContext);
            // Quad drawn by every blur pass; its attributes are bound to the blur program.
            this.blurRect = new TexturedQuad(1.0f, 1.0f);
            TexturedQuad texturedQuad = this.blurRect;
            if (texturedQuad == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurRect");
            }
            KawaseBlurProgram kawaseBlurProgram = this.blurProgram;
            if (kawaseBlurProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            texturedQuad.bindAttributes(kawaseBlurProgram);
            // One disc mesh serves both the textured disc and the mask pass; its attributes are
            // bound here to the display program.
            this.backgroundCircle = new FilledCircle(1.0f, 100);
            FilledCircle filledCircle = this.backgroundCircle;
            if (filledCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
            }
            DisplayProgram displayProgram2 = this.displayProgram;
            if (displayProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            filledCircle.bindAttributes(displayProgram2);
            // One program draws both rings; per draw, drawScene changes the model matrix, alpha
            // and color.
            this.hollowCircleProgram = new CircleProgram(this.appContext);
            this.middleHollowCircle = new CircleOutline(0.717f, 200);
            this.outsideHollowCircle = new CircleOutline(0.708f, 200);
            CircleOutline circleOutline = this.middleHollowCircle;
            if (circleOutline == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMiddleHollowCircle");
            }
            CircleProgram circleProgram = this.hollowCircleProgram;
            if (circleProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleOutline.bindAttributes(circleProgram);
            CircleOutline circleOutline2 = this.outsideHollowCircle;
            if (circleOutline2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOutSideHollowCircle");
            }
            CircleProgram circleProgram2 = this.hollowCircleProgram;
            if (circleProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleOutline2.bindAttributes(circleProgram2);
            this.maskProgram = new MaskProgram(this.appContext);
            // Random start offsets of up to 0.2 per axis for stroke one and 0.3 for stroke two, so
            // a start can lie past the outer distance bound; direction starts at 1, so such a
            // start is first steered inward.
            float randomBetween = RandomRange.instance.randomBetween(-0.2f, 0.2f);
            float randomBetween2 = RandomRange.instance.randomBetween(-0.2f, 0.2f);
            float randomBetween3 = RandomRange.instance.randomBetween(-0.3f, 0.3f);
            float randomBetween4 = RandomRange.instance.randomBetween(-0.3f, 0.3f);
            this.bezierOffset1.add(randomBetween, randomBetween2, 0.0f);
            this.bezierOffset2.add(randomBetween3, randomBetween4, 0.0f);
            // Random start angles in degrees put the two strokes out of phase.
            this.rotation1 = RandomRange.instance.randomBetween(0.0f, 360.0f);
            this.rotation2 = RandomRange.instance.randomBetween(0.0f, 360.0f);
            // Start scales lie inside the ranges updateAnimation bounces between: 1.5 to 1.6 and
            // 1.2 to 1.6.
            this.bezierScale1 = RandomRange.instance.randomBetween(1.5f, 1.6f);
            this.bezierScale2 = RandomRange.instance.randomBetween(1.2f, 1.6f);
            // Deletes textures of a previous surface before new names are loaded into the fields.
            deleteTextures();
            this.maskTexture = TextureLoader.instance.loadTexture(this.appContext, GlViewResourceIds.GlViewDrawableIds.mask);
            this.backgroundTexture = TextureLoader.instance.loadTexture(this.appContext, GlViewResourceIds.GlViewDrawableIds.background);
            // Light mode never draws stars, so it never loads this texture.
            if (this.darkMode) {
                this.starTexture = TextureLoader.instance.loadTexture(this.appContext, GlViewResourceIds.GlViewDrawableIds.star);
            }
            // Start alphas fall inside the bounds updateColors just set for the mode.
            this.bezierAlpha1 = RandomRange.instance.randomBetween(this.bezierAlphaMin, this.bezierAlphaMax);
            this.bezierAlpha2 = RandomRange.instance.randomBetween(this.circleAlphaMin, this.circleAlphaMax);
            this.initialized = true;
        }

        /**
         * Reads darkMode and refreshes every color and alpha bound; only onSurfaceCreated calls
         * it.
         */
        private final void updateColors() {
            this.circleColor1A = this.darkMode ? darkColor3 : darkColor1;
            this.circleColor1B = this.darkMode ? darkColor2 : lightColor2;
            this.circleColor1C = this.darkMode ? lightColor6 : lightColor1;
            this.circleColor2A = this.darkMode ? darkColor4 : lightColor5;
            this.circleColor2B = this.darkMode ? lightColor8 : lightColor4;
            this.circleColor2C = this.darkMode ? lightColor7 : lightColor3;
            this.backgroundColor = this.darkMode ? darkBackgroundColor : lightBackgroundColor;
            this.maskColor = this.darkMode ? darkMaskColor : lightMaskColor;
            this.starColor = this.darkMode ? darkStarColor : lightStarColor;
            // Dark mode widens both alpha swings to 0.4 to 1.0; light mode uses 0.6 to 0.9 for
            // stroke one and 0.0 to 0.8 for stroke two.
            this.bezierAlphaMin = this.darkMode ? 0.4f : 0.6f;
            this.bezierAlphaMax = this.darkMode ? 1.0f : 0.9f;
            this.circleAlphaMin = this.darkMode ? 0.4f : 0.0f;
            this.circleAlphaMax = this.darkMode ? 1.0f : 0.8f;
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            float f;
            float max;
            // The old buffers are freed before new ones of the new size are made.
            releasePrograms();
            // The shorter side sizes the square stroke buffer, so a 1080x2340 surface gives 1080.
            int i = width > height ? height : width;
            GLES20.glViewport(0, 0, width, height);
            this.bezierVector.setX(((float) i) / 2.0f);
            this.bezierVector.setY(((float) i) / 2.0f);
            BezierStroke bezierStroke = this.bezierCircle1;
            if (bezierStroke == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // Each stroke is sized to the square buffer and then uploaded, once per surface size.
            bezierStroke.setSize(i, i);
            BezierStroke bezierStroke2 = this.bezierCircle1;
            if (bezierStroke2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            bezierStroke2.upload();
            BezierStroke bezierStroke3 = this.bezierCircle2;
            if (bezierStroke3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke3.setSize(i, i);
            BezierStroke bezierStroke4 = this.bezierCircle2;
            if (bezierStroke4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke4.upload();
            // In dark mode any earlier star program and particles are released before new ones are
            // built and bound; light mode leaves them unset.
            if (this.darkMode) {
                if (this.startProgram != null) {
                    this.startProgram.release();
                }
                if (this.stars != null) {
                    this.stars.release();
                }
                this.startProgram = new StarProgram(this.appContext);
                this.stars = new ParticleRenderer();
                ParticleRenderer particleRenderer = this.stars;
                if (particleRenderer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStarts");
                }
                StarProgram starProgram = this.startProgram;
                if (starProgram == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                particleRenderer.bindAttributes(starProgram);
            }
            // Example: i = 1080 gives a 1080x1080 stroke buffer and a 540x540 blur buffer, which
            // holds a quarter of the pixels the nine blur passes have to fill.
            this.blurBuffer1 = new TextureFbo(i, i, false, false);
            int i2 = i / 2;
            this.blurBuffer2 = new FrameBuffer(i2, i2, false);
            this.viewWidth = width;
            this.viewHeight = height;
            if (width > height) {
                f = (float) width;
            } else {
                f = (float) height;
            }
            float f2 = f;
            if (width > height) {
                max = (float) height;
            } else {
                max = (float) width;
            }
            // Longer over shorter, so at least 1: 2340/1080 is about 2.167.
            float f3 = f2 / max;
            this.aspectRatio = f3;
            // The shorter axis spans -1 to 1 and the longer one -aspect to aspect, so a unit
            // circle fits across the shorter side; near plane 0, far 10.
            if (width > height) {
                Matrix.orthoM(this.projectionMatrix, 0, -f3, f3, -1.0f, 1.0f, 0.0f, 10.0f);
            } else {
                Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, -f3, f3, 0.0f, 10.0f);
            }
            // Rebuilds the translation with the new aspect ratio while keeping the stored offset.
            setOffset(this.offsetX, this.offsetY);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            this.frameCounter.suspend();
            // Clears the screen to the background color set in onSurfaceCreated.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The order matters: the strokes fill blurBuffer1, drawBlur reads it into blurBuffer2,
            // and drawScene maps blurBuffer2 onto the disc.
            drawBezierCircles();
            drawBlur();
            drawScene();
            // Copies the global half-rate flag every frame, so a change there applies from the
            // next frame on.
            this.frameCounter.setHalfRate(FpsThrottler.accessor.isHalfRate());
            // Lifts the suspend set at the start of the frame, so the throttler requests the next.
            this.frameCounter.setTargetFps(FpsThrottler.accessor.getCurrentFps());
        }

        /**
         * Renders both strokes into blurBuffer1 with alpha blending, then steps the animation so
         * the next frame sees new values. Each stroke's model is T(offset) x R(angle) x S(scale x
         * min).
         */
        private final void drawBezierCircles() {
            TextureFbo textureFbo = this.blurBuffer1;
            if (textureFbo == null) {
                Intrinsics.throwNpe();
            }
            // Drawing throws here if onSurfaceChanged has not yet created the buffer.
            textureFbo.bind();
            Matrix.setIdentityM(this.mvpMatrix, 0);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            BezierProgram bezierProgram2 = this.bezierProgram;
            if (bezierProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram2.use();
            // Clears the buffer to the opaque background color, so blending starts from it and not
            // from the previous frame's strokes.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Offsets the disc scale: at scale 2, min is 0.5, so the strokes fill half as much of
            // the buffer and keep their apparent size once the disc doubles; at scale 0.5, min
            // stays 1.
            float min = Math.min(1.0f, 1.0f / this.scale);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            float[] fArr = this.scaleMatrix;
            float f = this.bezierScale1;
            Matrix.scaleM(fArr, 0, f * min, f * min, 1.0f);
            Matrix.setIdentityM(this.rotationMatrix, 0);
            Matrix.rotateM(this.rotationMatrix, 0, this.rotation1, 0.0f, 0.0f, 1.0f);
            float[] fArr2 = this.rotationMatrix;
            // rotationMatrix becomes R x S, so vertices are scaled before they are rotated.
            Matrix.multiplyMM(fArr2, 0, fArr2, 0, this.scaleMatrix, 0);
            // The translation ends up applied last to vertices, placing the rotated, scaled stroke
            // at its drifting offset.
            Matrix.translateM(this.mvpMatrix, 0, this.bezierOffset1.getX(), this.bezierOffset1.getY(), 0.0f);
            float[] fArr3 = this.mvpMatrix;
            Matrix.multiplyMM(fArr3, 0, fArr3, 0, this.rotationMatrix, 0);
            BezierProgram bezierProgram3 = this.bezierProgram;
            if (bezierProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram3.setModelMatrix(this.mvpMatrix);
            BezierStroke bezierStroke = this.bezierCircle1;
            if (bezierStroke == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // The stroke also receives the same angle and offset directly, before its z range and
            // segment colors are read for setParams.
            bezierStroke.rotateAndTranslate(this.rotation1, this.bezierOffset1.getX(), this.bezierOffset1.getY());
            BezierProgram bezierProgram4 = this.bezierProgram;
            if (bezierProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            BezierStroke bezierStroke2 = this.bezierCircle1;
            if (bezierStroke2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            float minZ = bezierStroke2.getMinZ();
            BezierStroke bezierStroke3 = this.bezierCircle1;
            if (bezierStroke3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            float maxZ = bezierStroke3.getMaxZ();
            BezierStroke bezierStroke4 = this.bezierCircle1;
            if (bezierStroke4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            int segmentA = bezierStroke4.getSegmentA();
            BezierStroke bezierStroke5 = this.bezierCircle1;
            if (bezierStroke5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            int segmentB = bezierStroke5.getSegmentB();
            BezierStroke bezierStroke6 = this.bezierCircle1;
            if (bezierStroke6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // Stroke one is drawn at bezierAlpha1; stroke two below uses bezierAlpha2.
            bezierProgram4.setParams(minZ, maxZ, segmentA, segmentB, bezierStroke6.getSegmentC(), this.bezierAlpha1);
            BezierStroke bezierStroke7 = this.bezierCircle1;
            if (bezierStroke7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            bezierStroke7.draw();
            // Same composition for stroke two; translating before R x S is built gives the same
            // product as above.
            Matrix.setIdentityM(this.mvpMatrix, 0);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            float[] fArr4 = this.scaleMatrix;
            float f2 = this.bezierScale2;
            Matrix.scaleM(fArr4, 0, f2 * min, f2 * min, 1.0f);
            Matrix.translateM(this.mvpMatrix, 0, this.bezierOffset2.getX(), this.bezierOffset2.getY(), 0.0f);
            Matrix.setIdentityM(this.rotationMatrix, 0);
            Matrix.rotateM(this.rotationMatrix, 0, this.rotation2, 0.0f, 0.0f, 1.0f);
            float[] fArr5 = this.rotationMatrix;
            Matrix.multiplyMM(fArr5, 0, fArr5, 0, this.scaleMatrix, 0);
            float[] fArr6 = this.mvpMatrix;
            Matrix.multiplyMM(fArr6, 0, fArr6, 0, this.rotationMatrix, 0);
            BezierProgram bezierProgram5 = this.bezierProgram;
            if (bezierProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram5.setModelMatrix(this.mvpMatrix);
            BezierStroke bezierStroke8 = this.bezierCircle2;
            if (bezierStroke8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke8.rotateAndTranslate(this.rotation2, this.bezierOffset2.getX(), this.bezierOffset2.getY());
            BezierProgram bezierProgram6 = this.bezierProgram;
            if (bezierProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            BezierStroke bezierStroke9 = this.bezierCircle2;
            if (bezierStroke9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            float minZ2 = bezierStroke9.getMinZ();
            BezierStroke bezierStroke10 = this.bezierCircle2;
            if (bezierStroke10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            float maxZ2 = bezierStroke10.getMaxZ();
            BezierStroke bezierStroke11 = this.bezierCircle2;
            if (bezierStroke11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            int segmentA2 = bezierStroke11.getSegmentA();
            BezierStroke bezierStroke12 = this.bezierCircle2;
            if (bezierStroke12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            int segmentB2 = bezierStroke12.getSegmentB();
            BezierStroke bezierStroke13 = this.bezierCircle2;
            if (bezierStroke13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierProgram6.setParams(minZ2, maxZ2, segmentA2, segmentB2, bezierStroke13.getSegmentC(), this.bezierAlpha2);
            BezierStroke bezierStroke14 = this.bezierCircle2;
            if (bezierStroke14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierStroke14.draw();
            BezierProgram bezierProgram7 = this.bezierProgram;
            if (bezierProgram7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram7.unuse();
            // Blending is turned off so the blur passes replace pixels instead of mixing with
            // them.
            GLES20.glDisable(GLES20.GL_BLEND);
            TextureFbo textureFbo2 = this.blurBuffer1;
            if (textureFbo2 == null) {
                Intrinsics.throwNpe();
            }
            // Returns drawing to the screen at full view size.
            textureFbo2.unbind(0, 0, this.viewWidth, this.viewHeight);
            // The step comes after drawing, so the first frame shows the values set in
            // onSurfaceCreated.
            updateAnimation();
        }

        // Blurs the bezier layer nine times into the half-size buffer, reusing the previous pass as input.
        private final void drawBlur() {
            KawaseBlurProgram kawaseBlurProgram = this.blurProgram;
            if (kawaseBlurProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            // The blur program stays bound across all nine passes.
            kawaseBlurProgram.use();
            // True only for the first pass, which reads the stroke buffer instead of blurBuffer2.
            boolean z = true;
            int i = 0;
            while (i < 9) {
                FrameBuffer frameBuffer = this.blurBuffer2;
                if (frameBuffer == null) {
                    Intrinsics.throwNpe();
                }
                frameBuffer.bind();
                if (z) {
                    KawaseBlurProgram kawaseBlurProgram2 = this.blurProgram;
                    if (kawaseBlurProgram2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
                    }
                    TextureFbo textureFbo = this.blurBuffer1;
                    if (textureFbo == null) {
                        Intrinsics.throwNpe();
                    }
                    // Every pass uses offsets of 0.01 on both axes; the spread grows only through
                    // repetition.
                    kawaseBlurProgram2.setBlur(textureFbo.getTexture(), 0.01f, 0.01f);
                    z = false;
                } else {
                    KawaseBlurProgram kawaseBlurProgram3 = this.blurProgram;
                    if (kawaseBlurProgram3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
                    }
                    FrameBuffer frameBuffer2 = this.blurBuffer2;
                    if (frameBuffer2 == null) {
                        Intrinsics.throwNpe();
                    }
                    kawaseBlurProgram3.setBlur(frameBuffer2.getTexture(), 0.01f, 0.01f);
                }
                TexturedQuad texturedQuad = this.blurRect;
                if (texturedQuad == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurRect");
                }
                texturedQuad.draw();
                FrameBuffer frameBuffer3 = this.blurBuffer2;
                if (frameBuffer3 == null) {
                    Intrinsics.throwNpe();
                }
                // Returns to the screen at full view size after each pass.
                frameBuffer3.unbind(0, 0, this.viewWidth, this.viewHeight);
                i++;
            }
            KawaseBlurProgram kawaseBlurProgram4 = this.blurProgram;
            if (kawaseBlurProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            kawaseBlurProgram4.unuse();
        }

        /**
         * Draws, in order, the two rings, the blurred disc, the optional mask and, in dark mode,
         * the stars, all with alpha blending; synchronized so translationMatrix cannot change
         * during these passes.
         */
        private final synchronized void drawScene() {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            CircleProgram circleProgram = this.hollowCircleProgram;
            if (circleProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleProgram.use();
            CircleProgram circleProgram2 = this.hollowCircleProgram;
            if (circleProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            // Rings go through the projection; the stroke pass set only a model matrix.
            circleProgram2.setProjection(this.projectionMatrix);
            CircleProgram circleProgram3 = this.hollowCircleProgram;
            if (circleProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            // Middle ring opacity is view alpha times middleAlpha, for example 0.5 x 0.8 = 0.4.
            circleProgram3.setAlphaAndColor(this.alpha * this.middleAlpha, this.maskColor);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            float[] fArr = this.scaleMatrix;
            float f = this.hollowScale1;
            Matrix.scaleM(fArr, 0, f, f, 1.0f);
            // Model is T x S, so the rings follow the center offset but not the disc rotation.
            Matrix.multiplyMM(this.mvpMatrix, 0, this.translationMatrix, 0, this.scaleMatrix, 0);
            CircleProgram circleProgram4 = this.hollowCircleProgram;
            if (circleProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleProgram4.setModel(this.mvpMatrix);
            CircleOutline circleOutline = this.middleHollowCircle;
            if (circleOutline == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMiddleHollowCircle");
            }
            circleOutline.draw();
            CircleProgram circleProgram5 = this.hollowCircleProgram;
            if (circleProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            // The outer ring uses outsideAlpha and starColor with the same T x S build.
            circleProgram5.setAlphaAndColor(this.alpha * this.outsideAlpha, this.starColor);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            float[] fArr2 = this.scaleMatrix;
            float f2 = this.hollowScale2;
            Matrix.scaleM(fArr2, 0, f2, f2, 1.0f);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.translationMatrix, 0, this.scaleMatrix, 0);
            CircleProgram circleProgram6 = this.hollowCircleProgram;
            if (circleProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleProgram6.setModel(this.mvpMatrix);
            CircleOutline circleOutline2 = this.outsideHollowCircle;
            if (circleOutline2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOutSideHollowCircle");
            }
            circleOutline2.draw();
            CircleProgram circleProgram7 = this.hollowCircleProgram;
            if (circleProgram7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            circleProgram7.unuse();
            // Disc rotation from setCenterBallRotation, in degrees about z.
            Matrix.setIdentityM(this.rotationMatrix, 0);
            Matrix.rotateM(this.rotationMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
            DisplayProgram displayProgram2 = this.displayProgram;
            if (displayProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram2.use();
            DisplayProgram displayProgram3 = this.displayProgram;
            if (displayProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            FrameBuffer frameBuffer = this.blurBuffer2;
            if (frameBuffer == null) {
                Intrinsics.throwNpe();
            }
            // The disc samples the result of the last blur pass at the view's alpha.
            displayProgram3.setTextureAndOptions(frameBuffer.getTexture(), this.alpha, 1);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            float[] fArr3 = this.scaleMatrix;
            float f3 = this.scale;
            Matrix.scaleM(fArr3, 0, f3, f3, 1.0f);
            // mvp = T x R x S: scale, then rotate, then move to the center offset.
            Matrix.multiplyMM(this.mvpMatrix, 0, this.rotationMatrix, 0, this.scaleMatrix, 0);
            float[] fArr4 = this.mvpMatrix;
            Matrix.multiplyMM(fArr4, 0, this.translationMatrix, 0, fArr4, 0);
            DisplayProgram displayProgram4 = this.displayProgram;
            if (displayProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram4.setMatrices(this.projectionMatrix, this.mvpMatrix);
            DisplayProgram displayProgram5 = this.displayProgram;
            if (displayProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram5.setTexOffset(0.0f, 0.0f);
            FilledCircle filledCircle = this.backgroundCircle;
            if (filledCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
            }
            filledCircle.draw();
            DisplayProgram displayProgram6 = this.displayProgram;
            if (displayProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram6.unuse();
            // The mask is drawn over the disc with the same alpha blending.
            if (this.maskEnabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                MaskProgram maskProgram2 = this.maskProgram;
                if (maskProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram2.use();
                Matrix.setIdentityM(this.scaleMatrix, 0);
                float[] fArr5 = this.scaleMatrix;
                float f4 = this.scale;
                // At the same scale the mask is 6.3% larger than the disc, so scale 1 gives 1.063;
                // it follows the center offset but not the disc rotation.
                Matrix.scaleM(fArr5, 0, f4 * 1.063f, f4 * 1.063f, 1.0f);
                Matrix.multiplyMM(this.mvpMatrix, 0, this.translationMatrix, 0, this.scaleMatrix, 0);
                MaskProgram maskProgram3 = this.maskProgram;
                if (maskProgram3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram3.setMatrices(this.projectionMatrix, this.mvpMatrix);
                Matrix.setIdentityM(this.scaleMatrix, 0);
                // Leaves the texture matrix at identity, so the mask texture maps unscaled.
                Matrix.scaleM(this.scaleMatrix, 0, 1.0f, 1.0f, 1.0f);
                MaskProgram maskProgram4 = this.maskProgram;
                if (maskProgram4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram4.setTextureMatrix(this.scaleMatrix);
                MaskProgram maskProgram5 = this.maskProgram;
                if (maskProgram5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram5.setTexture(this.maskTexture);
                FilledCircle filledCircle2 = this.backgroundCircle;
                if (filledCircle2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
                }
                // Draws the same disc mesh, this time with the mask program.
                filledCircle2.draw();
                MaskProgram maskProgram6 = this.maskProgram;
                if (maskProgram6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
                }
                maskProgram6.unuse();
            }
            // Blending is still enabled from the top of this method.
            if (this.darkMode) {
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                StarProgram starProgram2 = this.startProgram;
                if (starProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                starProgram2.use();
                Matrix.setIdentityM(this.rotationMatrix, 0);
                // Stars turn at a tenth of stroke one's angle: at 0.3 degrees per frame that is
                // 0.03.
                Matrix.rotateM(this.rotationMatrix, 0, this.rotation1 / 10.0f, 0.0f, 0.0f, 1.0f);
                float[] fArr6 = this.mvpMatrix;
                // Builds on the mvpMatrix left by the pass before: T x S(scale x 1.063) when the
                // mask is on, otherwise the disc's T x R x S.
                Matrix.multiplyMM(fArr6, 0, fArr6, 0, this.rotationMatrix, 0);
                StarProgram starProgram3 = this.startProgram;
                if (starProgram3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                // The scale is also handed to the star program on its own.
                starProgram3.setParams(this.projectionMatrix, this.mvpMatrix, this.starTexture, this.alpha, this.scale);
                ParticleRenderer particleRenderer = this.stars;
                if (particleRenderer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStarts");
                }
                particleRenderer.draw();
                StarProgram starProgram4 = this.startProgram;
                if (starProgram4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                starProgram4.unuse();
            }
            // Blending is left off; the next frame's stroke pass enables it again itself.
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Moves each bezier blob around the center and pulses its scale, rotation and alpha between their bounds.
        private final void updateAnimation() {
            // Distance of stroke one's center from the buffer center.
            float lengthSquared = (this.bezierOffset1.getX() * this.bezierOffset1.getX()) + (this.bezierOffset1.getY() * this.bezierOffset1.getY());
            float distance = (float) Math.sqrt(lengthSquared);
            // Between 0.02 and 0.2 the direction keeps its last value, so the center spirals fully
            // in or out before turning.
            if (distance >= 0.2f) {
                this.direction1 = 1;
            } else if (distance <= 0.02f) {
                this.direction1 = -1;
            }
            this.offsetDir1.set(this.bezierOffset1.getX(), this.bezierOffset1.getY());
            // perp is the offset turned 90 degrees counter-clockwise, giving the orbit tangent.
            this.perp1.set(-this.offsetDir1.getY(), this.offsetDir1.getX());
            if (this.direction1 == 1) {
                // Inward mode flips the radial part, so steering mixes the tangent with a pull
                // toward the center.
                this.offsetDir1.negate();
            }
            // Example: offset (0.2, 0) going inward gives offsetDir (-0.2, 0) and perp (0, 0.2);
            // steer normalizes to about (-0.707, 0.707), and the new offset is about (0.1979,
            // 0.0021).
            this.steer1.set(this.offsetDir1.getX() + this.perp1.getX(), this.offsetDir1.getY() + this.perp1.getY());
            this.steer1.normalize();
            this.bezierOffset1.add(this.steer1.getX() * this.offsetSpeed1, this.steer1.getY() * this.offsetSpeed1, 0.0f);
            float f4 = this.bezierScale1;
            // Scale bounces between 1.5 and 1.6 at 0.005 per frame, about 20 frames each way; the
            // sign is set before the step is added.
            if (f4 <= 1.5f) {
                this.bezierScaleStep1 = Math.abs(this.bezierScaleStep1);
            } else if (f4 >= 1.6f) {
                this.bezierScaleStep1 = -Math.abs(this.bezierScaleStep1);
            }
            float f5 = this.bezierAlpha1;
            // The current value is tested, not the next one, so alpha can pass a bound by up to
            // one step, for example reaching 0.9005 before it turns.
            if (f5 > this.bezierAlphaMax) {
                this.bezierAlphaStep = -Math.abs(this.bezierAlphaStep);
            } else if (f5 < this.bezierAlphaMin) {
                this.bezierAlphaStep = Math.abs(this.bezierAlphaStep);
            }
            // When both bounds are equal, alpha is pinned to that value instead of drifting.
            this.bezierAlpha1 = this.bezierAlphaMax != this.bezierAlphaMin ? this.bezierAlpha1 + this.bezierAlphaStep : this.bezierAlphaMax;
            this.bezierScale1 += this.bezierScaleStep1;
            this.rotation1 += this.rotationSpeed1;
            float x2 = (this.bezierOffset2.getX() * this.bezierOffset2.getX()) + (this.bezierOffset2.getY() * this.bezierOffset2.getY());
            float f = (float) Math.sqrt((double) x2);
            // Stroke two uses wider bounds, 0.01 to 0.3, with the same spiral logic.
            if (f >= 0.3f) {
                this.direction2 = 1;
            } else if (f <= 0.01f) {
                this.direction2 = -1;
            }
            this.offsetDir2.set(this.bezierOffset2.getX(), this.bezierOffset2.getY());
            this.perp2.set(-this.offsetDir2.getY(), this.offsetDir2.getX());
            if (this.direction2 == 1) {
                this.offsetDir2.negate();
            }
            this.steer2.set(this.offsetDir2.getX() + this.perp2.getX(), this.offsetDir2.getY() + this.perp2.getY());
            this.steer2.normalize();
            this.bezierOffset2.add(this.steer2.getX() * this.offsetSpeed2, this.steer2.getY() * this.offsetSpeed2, 0.0f);
            float f6 = this.bezierScale2;
            // Stroke two's scale bounces between 1.2 and 1.6, about 80 frames each way at 0.005.
            if (f6 <= 1.2f) {
                this.bezierScaleStep2 = Math.abs(this.bezierScaleStep2);
            } else if (f6 >= 1.6f) {
                this.bezierScaleStep2 = -Math.abs(this.bezierScaleStep2);
            }
            this.rotation2 += this.rotationSpeed2;
            this.bezierScale2 += this.bezierScaleStep2;
            float f7 = this.bezierAlpha2;
            float f8 = this.circleAlphaStep;
            // Unlike stroke one, the next value is tested, so alpha stays within bounds: in light
            // mode at 0.795, 0.805 would pass 0.8, so the step turns to -0.01 and gives 0.785.
            if (f7 + f8 > this.circleAlphaMax) {
                this.circleAlphaStep = -Math.abs(f8);
            } else {
                float f9 = this.bezierAlpha2;
                float f10 = this.circleAlphaStep;
                if (f9 + f10 < this.circleAlphaMin) {
                    this.circleAlphaStep = Math.abs(f10);
                }
            }
            // Pinned to the bound when both bounds are equal, as for stroke one.
            this.bezierAlpha2 = this.circleAlphaMax != this.circleAlphaMin ? this.bezierAlpha2 + this.circleAlphaStep : this.circleAlphaMax;
        }

        public final void setBackgroundAlpha2(float f) {
            this.backgroundAlpha = f;
        }

        /**
         * View alpha, used from the next frame on.
         */
        public final void setAlpha2(float f) {
            this.alpha = f;
        }

        /**
         * Middle ring scale; 0 until set.
         */
        public final void setHollowScale1(float f) {
            this.hollowScale1 = f;
        }

        /**
         * Outer ring scale; 0 until set.
         */
        public final void setHollowScale2(float f) {
            this.hollowScale2 = f;
        }

        /**
         * Middle ring opacity before the view alpha is applied.
         */
        public final void setMiddleAlpha(float f) {
            this.middleAlpha = f;
        }

        /**
         * Outer ring opacity before the view alpha is applied.
         */
        public final void setOutsideAlpha(float f) {
            this.outsideAlpha = f;
        }

        /**
         * Locked like setOffset; the deltas accumulate in offsetX and offsetY, and the translation
         * is rebuilt from the totals with y scaled by the aspect ratio.
         */
        public final synchronized void shiftOffset(float f, float f2) {
            this.offsetY += f2;
            this.offsetX += f;
            Matrix.setIdentityM(this.translationMatrix, 0);
            Matrix.translateM(this.translationMatrix, 0, this.offsetX, this.offsetY * this.aspectRatio, 0.0f);
        }
    }
}
